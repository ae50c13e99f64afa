/*
 * Data holder implementing CompaniesI, supplying token, company ids, remote account id and trigger
 * streams.
 */
package com.talsatro.perfectgym.data.repo

import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

data class CompaniesT(
    override val tokenS: Observable<Optional<String>>,
    override val companiesIdsS: Observable<List<Long>>,
    override val remoteAccountId: Observable<Optional<Long>>,
    override val triggerS: Observable<Unit>
) : CompaniesI
