package com.sydato.bindableadapter;

/**
 * A view that shows one item of a BindableAdapter.
 */
public interface Bindable<T> {

    void bindObject(T item);
}
