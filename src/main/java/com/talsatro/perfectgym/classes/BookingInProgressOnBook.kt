/*
 * Maps every Book event to true, ignoring its contents, so each event yields the same flag.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object BookingInProgressOnBook : Function<AppEvent.User.Classes.Book, Boolean> {
    override fun apply(it: AppEvent.User.Classes.Book) = true
}
