package com.sydato.android.controller.urilauncher;

/**
 * Thrown when a link was accepted but no intent can be built for it, e.g. an unknown module.
 */
public class CouldNotCreateIntentException extends RuntimeException {

    public CouldNotCreateIntentException(String message) {
        super(message);
    }
}
