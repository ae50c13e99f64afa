/*
 * Invoking it passes the String and Long to api.removeClubFromFavourites, returning its Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

internal class RemoveClubFromFavourites(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::removeClubFromFavourites
