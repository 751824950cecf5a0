package com.sydato.ui.ui

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegated writable property. Sets value on the view, but maintains a copy for reading.
 */
class BackedViewProperty<T, V : View>(
    val view: () -> V,
    val set: V.(T) -> Unit,
    var backing: T
) : ReadWriteProperty<Any, T> {

    /**
     * Reads return the last value set, or the initial backing value, never the view's current
     * state, so changes made directly on the view are not seen here.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return backing
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        backing = value
        view().set(value)
    }

}
