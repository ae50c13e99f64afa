package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.entitiesendpoint.requests.CancelPersonalTrainingParams
import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * Inputs for cancelling a personal training booking: each trigger cancels with the latest params.
 */
data class CancelPtT(
    override val tokenS: Observable<Optional<String>>,
    override val cancelBookingParamsS: Observable<CancelPersonalTrainingParams>,
    override val triggerS: Observable<Unit>
) : CancelPtI
