package com.sydato.ui.ui

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegated property that gets from, and sets to, a view.
 */
class ViewProperty<T, V : View>(
    val view: () -> V,
    val get: V.() -> T,
    val set: V.(T) -> Unit ) : ReadWriteProperty<Any, T> {

    /**
     * No value is cached, so every read and write resolves the view again through the lambda and
     * reflects the view's current state.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return view().get()
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        view().set(value)
    }

}
