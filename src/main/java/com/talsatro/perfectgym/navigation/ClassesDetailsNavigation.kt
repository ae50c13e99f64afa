/*
 * Maps any Long value to a Navigate to CLASSES_DETAILS, and the number itself is discarded.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.data.Navigate

import io.reactivex.functions.Function

internal object ClassesDetailsNavigation : Function<Long, Navigate> {
    override fun apply(it: Long) = Navigate(Screen.CLASSES_DETAILS)
}
