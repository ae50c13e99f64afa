/*
 * Maps any Book event to Unit, discarding its fields so only its arrival matters.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object BookClassConsumer : Function<AppEvent.User.Classes.Book, Unit> {
    override fun apply(it: AppEvent.User.Classes.Book) = Unit
}
