package com.sydato.android.auth;

/**
 * Posted by ThirdPartyAuthActivity when it closes without an access token.
 */
public class ThirdPartyAuthCanceledEvent {
}
