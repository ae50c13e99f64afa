/*
 * Exposes the count of people in each club as a fetcher that runs with a token receiver.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetchers.utils.whoIsInClub

import io.reactivex.Observable

/**
 * Needs no database and does no zipping: it hands the receiver straight to whoIsInClub.
 */
fun whoIsInClubFetcher(
        api: PerfectGymApi
): TokenI.() -> Observable<FetchDataResult<List<PeopleInClubCount>>> = {
    whoIsInClub(api)(this)
}
