/*
 * Maps a rate-class API result to EmptyResponse, ignoring its contents, so callers learn only that
 * the call succeeded.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.entitiesendpoint.responses.RateClassGoApiResult

internal object RateClassMapper : (RateClassGoApiResult) -> EmptyResponse {

    override fun invoke(getResult: RateClassGoApiResult) = EmptyResponse
}
