package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * Inputs for booking a class: each trigger books the latest class id.
 */
data class BookClassT(
    override val tokenS: Observable<Optional<String>>,
    override val classIdS: Observable<Long>,
    override val triggerS: Observable<Unit>
) : BookClassI
