/*
 * Builds a pair from an Unbook event with bookingId first and classesId second; consumers must
 * read them in that order.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

import kotlin.Pair

internal object UnbookRequestPair : Function<AppEvent.User.Classes.Unbook, Pair<Long, Long>> {
    override fun apply(it: AppEvent.User.Classes.Unbook) = it.bookingId to it.classesId
}
