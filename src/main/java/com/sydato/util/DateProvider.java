package com.sydato.util;

import java.util.Date;

/**
 * The current date, behind an object so that users of it can be given another clock.
 */
public class DateProvider {

    public Date now() {
        return new Date();
    }
}
