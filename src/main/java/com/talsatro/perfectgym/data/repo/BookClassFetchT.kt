package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * Inputs for fetching the class bookings of the selected company and remote account.
 */
data class BookClassFetchT(
    override val tokenS: Observable<Optional<String>>,
    override val companyIdS: Observable<Optional<Long>>,
    override val remoteAccountId: Observable<Optional<Long>>,
    override val triggerS: Observable<Unit>
) : CompanyDataI
