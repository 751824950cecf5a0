package com.sydato.rest;

import com.google.gson.JsonObject;
import com.sydato.models.ErrorResponse;

import support_retrofit.RetrofitError;

/**
 * Turns a failed request into the app's ErrorResponse.
 */
public class ErrorResponseUtil {

    /**
     * No response means a network error. Otherwise the body's "code" picks the ErrorResponse
     * class it is read as; a body without a known code gives ErrorUnknown.
     */
    public static ErrorResponse parseError(RetrofitError error) {
        if (error.getResponse() == null) {
            return new ErrorResponse.NetworkError();
        }
        try {
            JsonObject body = (JsonObject) error.getBodyAs(JsonObject.class);
            Class errorClass = body != null && body.has("code")
                    ? ErrorResponse.getClassForCode(body.get("code").getAsInt())
                    : null;
            if (errorClass != null) {
                return (ErrorResponse) error.getBodyAs(errorClass);
            }
        } catch (RuntimeException e) {
            // an unreadable body is an unknown error
        }
        return new ErrorResponse.ErrorUnknown(error.getMessage());
    }
}
