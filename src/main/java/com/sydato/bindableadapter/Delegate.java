package com.sydato.bindableadapter;

import android.view.View;

/**
 * Says which layout shows the items of one class in a DelegateAdapter; the layout's root is the
 * item view.
 */
public class Delegate<T, V extends View> {

    final Class<T> itemClass;
    final Class<V> viewClass;
    final int layout;

    public Delegate(Class<T> itemClass, Class<V> viewClass, int layout) {
        this.itemClass = itemClass;
        this.viewClass = viewClass;
        this.layout = layout;
    }
}
