/*
 * Maps any incoming value to false, whatever its type or content.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

private object ReminderDialogHiddenMapper : Function<Any, Boolean> {
    override fun apply(it: Any) = false
}
