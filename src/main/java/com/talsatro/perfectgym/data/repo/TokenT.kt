package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * Inputs for a fetch that needs only the token.
 */
data class TokenT(
    override val tokenS: Observable<Optional<String>>,
    override val triggerS: Observable<Unit>
) : TokenI
