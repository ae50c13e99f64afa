/*
 * Binds a String? property to a TextView that is fetched lazily on first use. Reads return its
 * text, and writes set it and, by default, hide the view when the value is null or empty.
 */
package com.talsatro.perfectgym.util

import android.widget.TextView
import kotlin.reflect.KProperty

class TextViewDelegate(
    private val goneWhenEmpty: Boolean = true,
    provideTextView: () -> TextView
) {
    private val textView: TextView by lazy(provideTextView)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? = textView.text.toString()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        textView.text = value
        if (goneWhenEmpty) {
            textView.isVisible = value.isNullOrEmpty().not()
        }
    }
}
