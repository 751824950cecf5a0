package com.sydato.android.auth;

/**
 * Posted by ThirdPartyAuthActivity when the custom sign-in page handed over an access token.
 */
public class ThirdPartyAuthSuccessEvent {
    private final String accessToken;

    public ThirdPartyAuthSuccessEvent(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
