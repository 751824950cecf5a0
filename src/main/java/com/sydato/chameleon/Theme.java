package com.sydato.chameleon;

/**
 * A theme: a colour for each key of type KEY, or null when the theme does not define that key.
 */
public interface Theme<KEY> {

    Integer get(KEY key);
}
