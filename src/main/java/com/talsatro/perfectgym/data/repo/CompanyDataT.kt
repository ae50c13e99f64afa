package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * Inputs for fetching one company's data; token, company id and remote account id may be empty
 * Optionals.
 */
data class CompanyDataT(
    override val tokenS: Observable<Optional<String>>,
    override val companyIdS: Observable<Optional<Long>>,
    override val remoteAccountId: Observable<Optional<Long>>,
    override val triggerS: Observable<Unit>
) : CompanyDataI
