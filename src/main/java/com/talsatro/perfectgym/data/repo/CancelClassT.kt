package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * Inputs for cancelling a class booking: each trigger cancels the latest (booking id, classes
 * id).
 */
data class CancelClassT(
    override val tokenS: Observable<Optional<String>>,
    override val bookingIdS: Observable<Pair<Long, Long>>,
    override val triggerS: Observable<Unit>
) : CancelClassI
