/*
 * Invoking it forwards the String and Long unchanged to api.removeTrainerFromFavourites, returning
 * its Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

internal class RemoveTrainerFromFavourites(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::removeTrainerFromFavourites
