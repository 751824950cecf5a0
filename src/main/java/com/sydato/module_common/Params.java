package com.sydato.module_common;

import android.content.Intent;
import android.os.Bundle;

/**
 * A parameter bean that travels as a Bundle, either as fragment arguments or as intent extras.
 */
public abstract class Params {

    public abstract Bundle toBundle();

    /**
     * Adds the bundle's keys to the intent's extras; other extras already on the intent stay.
     */
    public void setAsExtras(Intent intent) {
        intent.putExtras(toBundle());
    }
}
