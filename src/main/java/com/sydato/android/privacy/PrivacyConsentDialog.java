package com.sydato.android.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the attendee whether the guide's organiser may use their data and records the answer on
 * the server. The listener hears true once an answer is recorded, and false when the dialog went
 * away without one (the screen stopped, or the server did not take the answer), so the prompt can
 * come again.
 */
public class PrivacyConsentDialog {

    public interface Listener {
        void onDismissed(boolean answered);
    }

    private final Activity activity;
    private final long attendeeId;
    private final Listener listener;
    private final AlertDialog dialog;

    public PrivacyConsentDialog(Activity activity, long attendeeId, Listener listener) {
        this.activity = activity;
        this.attendeeId = attendeeId;
        this.listener = listener;
        this.dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.PRIVACY_CONSENT_TITLE)
                .setMessage(R.string.PRIVACY_CONSENT_MESSAGE)
                .setCancelable(false)
                .setPositiveButton(R.string.PRIVACY_CONSENT_AGREE, (d, which) -> answer(true))
                .setNegativeButton(R.string.PRIVACY_CONSENT_DISAGREE, (d, which) -> answer(false))
                .create();
    }

    private void answer(boolean consent) {
        RetrofitProvider.newBuilderApi(PrivacyConsentApi.class)
                .setPrivacyConsent(attendeeId, new PrivacyConsentApi.ConsentBody(consent))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        finish(response.isSuccessful());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        finish(false);
                    }
                });
    }

    private void finish(boolean recorded) {
        activity.runOnUiThread(() -> {
            if (!recorded) {
                Toast.makeText(activity, R.string.ERROR_CHECK_CONNECTION, Toast.LENGTH_LONG).show();
            }
            listener.onDismissed(recorded);
        });
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismissOnStop() {
        dialog.dismiss();
        listener.onDismissed(false);
    }
}
