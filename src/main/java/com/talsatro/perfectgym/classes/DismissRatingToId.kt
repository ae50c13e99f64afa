/*
 * Extracts the id from a DismissRating event so that later steps work with a plain Long.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object DismissRatingToId : Function<AppEvent.User.Classes.DismissRating, Long> {

    override fun apply(event: AppEvent.User.Classes.DismissRating): Long =
        event.id
}
