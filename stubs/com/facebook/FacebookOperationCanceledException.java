// Stand-in for the Facebook SDK 3 (com.facebook.FacebookOperationCanceledException): the user cancelled the login.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
