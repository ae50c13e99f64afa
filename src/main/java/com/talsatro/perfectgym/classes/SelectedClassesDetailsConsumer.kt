/*
 * Maps any Long to Unit, dropping the id value itself.
 */
package com.talsatro.perfectgym.classes

import io.reactivex.functions.Function

internal object SelectedClassesDetailsConsumer : Function<Long, Unit> {
    override fun apply(it: Long) = Unit
}
