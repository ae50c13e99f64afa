/*
 * Wraps the Unit stream emitted after each successful participants fetch.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class FetchClassesParticipantsModelAppOutput(
    val dbChangeS: Observable<Unit>
)
