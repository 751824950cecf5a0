/*
 * Gson-mapped response carrying a numeric id, an import id, two privacy flags and a QR badge
 * string; the constructor also lets code build one directly with all five values.
 */
package com.sydato.android.attendance.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class RegisterUserResponse {

    @SerializedName("id")
    public long id;

    @SerializedName("import_id")
    public String importId;

    @SerializedName("guide_privacy_prompt")
    public boolean guidePrivacyPrompt;

    /**
     * Boxed so a missing or null JSON value stays null, unlike the primitive guidePrivacyPrompt,
     * which can only be true or false.
     */
    @SerializedName("privacy_consent")
    @Nullable
    public Boolean privacyConsent;

    @SerializedName("qr_badge")
    public String qrBadge;

    public RegisterUserResponse(long id, String importId, boolean guidePrivacyPrompt, @Nullable Boolean privacyConsent, String qrBadge) {
        this.id = id;
        this.importId = importId;
        this.guidePrivacyPrompt = guidePrivacyPrompt;
        this.privacyConsent = privacyConsent;
        this.qrBadge = qrBadge;
    }
}
