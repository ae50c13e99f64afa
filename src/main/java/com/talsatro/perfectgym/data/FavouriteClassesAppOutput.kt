/*
 * Groups three streams: favourite class type ids, a busy flag and refresh signals.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class FavouriteClassesAppOutput(
    val favouriteClassesTypesS: Observable<Set<Long>>,
    val isBusyS: Observable<Boolean>,
    val refreshClassesS: Observable<Unit>
)
