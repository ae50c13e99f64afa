/*
 * Binds a PerfectGymApi and a PerfectGymDb into a lambda run on a TokenI receiver. The lambda
 * passes fetch the company max-timestamp query, the API getter, the save and the load references,
 * and an empty list.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

fun companies(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbCompany>>> = {
    fetch(db::loadDbCompaniesMaxTimestamp,
            api::getCompanies,
            db::saveDbCompanies,
            db::loadDbCompanies,
            emptyList())
}
