/*
 * Maps each Unit emission to the constant true.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

internal object ClassesLoadingOnUnit : Function<Unit, Boolean> {
    override fun apply(it: Unit) = true
}
