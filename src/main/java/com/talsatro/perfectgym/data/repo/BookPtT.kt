package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.entitiesendpoint.requests.BookPersonalTrainingParams
import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * Inputs for booking a personal training: each trigger books with the latest params.
 */
data class BookPtT(
    override val tokenS: Observable<Optional<String>>,
    override val bookingParamsS: Observable<BookPersonalTrainingParams>,
    override val triggerS: Observable<Unit>
) : BookPtI
