/*
 * Maps each Unit signal to true, turning bare signals into flags.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

private object ReminderDialogVisibleOnUnit : Function<Unit, Boolean> {
    override fun apply(it: Unit) = true
}
