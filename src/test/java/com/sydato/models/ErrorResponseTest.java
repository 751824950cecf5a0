/*
 * Checks that a numeric server error code picks a response class that Gson can fill from JSON, and
 * that the filled object reports the matching error type and string resource.
 */
package com.sydato.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorResponseTest {

    @Test
    public void serverCodeSelectsErrorClassAndMessage() {
        Class errorClass = ErrorResponse.getClassForCode(5);
        // The class is only known at run time, so Gson returns it untyped and the result must be
        // cast back to ErrorResponse.
        ErrorResponse error = (ErrorResponse) new Gson().fromJson("{\"code\":5,\"message\":\"bad login\"}", errorClass);

        assertEquals(ErrorResponse.TYPE.INVALID_CREDENTIALS, error.getType());
        assertEquals(R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD, error.getStringId());
        // Code 4 is not mapped; callers fall back to their own handling.
        assertNull(ErrorResponse.getClassForCode(4));
    }
}
