package com.sydato.rest.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A request that fails (no response, or a 5xx) is sent again up to count times. The first retry
 * waits delay seconds, and each later wait is backoff times the one before.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retry {
    int count();
    int delay();
    int backoff();
}
