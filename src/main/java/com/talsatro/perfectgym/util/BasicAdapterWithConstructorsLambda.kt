/*
 * Works as a function from a parent ViewGroup to T: it inflates the stored layout, then passes the
 * inflated view to the constructor.
 */
package com.talsatro.perfectgym.util

import android.view.View
import android.view.ViewGroup

class BasicAdapterWithConstructorsLambda<T>(
        private val constructor: (itemView: View) -> T,
        private val layout: Int) : (ViewGroup) -> T {
    override fun invoke(parent: ViewGroup) = parent.inflate(layout).run { constructor(this) }
}
