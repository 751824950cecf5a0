/*
 * Retrofit declaration of the call that records an attendee's consent answer as
 * {"privacy_consent": true or false}.
 */
package com.sydato.android.privacy;

import com.google.gson.annotations.SerializedName;
import com.sydato.rest.rest.BuilderAuthAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PrivacyConsentApi {

    /**
     * Gson reads the final field by reflection, so the body needs no getter.
     */
    class ConsentBody {
        @SerializedName("privacy_consent")
        final boolean privacyConsent;

        ConsentBody(boolean privacyConsent) {
            this.privacyConsent = privacyConsent;
        }
    }

    @BuilderAuthAPI
    @POST("/service/v2/attendees/{attendee_id}/privacy-consent/")
    Call<ResponseBody> setPrivacyConsent(@Path("attendee_id") long attendeeId, @Body ConsentBody body);
}
