/*
 * Builds a fetcher that, given a token, requests people-in-club counts through getFromApi, passing
 * an empty list alongside the API call.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.PeopleInClubCount
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.getFromApi
import io.reactivex.Observable

/**
 * Returns a function, so getFromApi is not called until a token is supplied.
 */
fun whoIsInClub(api: PerfectGymApi): (TokenI) -> Observable<FetchDataResult<List<PeopleInClubCount>>> = { token ->
    token.getFromApi(api::getWhoIsInClubCount, listOf())
}
