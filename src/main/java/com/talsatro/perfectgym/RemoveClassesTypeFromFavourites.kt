/*
 * Invoking it forwards the String and Long unchanged to api.removeClassesTypeFromFavourites,
 * returning its Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

internal class RemoveClassesTypeFromFavourites(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::removeClassesTypeFromFavourites
