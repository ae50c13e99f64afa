/*
 * Property delegate that exposes a view's visibility as a Boolean; false maps to GONE or INVISIBLE
 * depending on goneWhenFalse.
 */
package com.talsatro.perfectgym.util

import android.view.View
import kotlin.reflect.KProperty

class ViewVisibilityDelegate(
    private val goneWhenFalse: Boolean = true,
    provideView: () -> View
) {
    /**
     * provideView runs only on first access, so the view need not exist when the delegate is
     * created.
     */
    private val view: View by lazy(provideView)
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = view.isVisible

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        view.visibility = when {
            value -> View.VISIBLE
            goneWhenFalse -> View.GONE
            else -> View.INVISIBLE
        }
    }
}
