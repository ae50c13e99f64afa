/*
 * Invoking it forwards the String and Long unchanged to api.addClassesTypeToFavourites and returns
 * that call's Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

internal class AddClassesTypeToFavourites(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::addClassesTypeToFavourites
