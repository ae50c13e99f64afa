/*
 * Forwards (String, Long) calls to api::getRequestTokenForOAuth1Service on the api captured at
 * construction, returning its Single unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.RequestTokenResponse
import io.reactivex.Single

private class PGAppModelImplOutput89(api: PerfectGymApi) : (String, Long) -> Single<RequestTokenResponse> by api::getRequestTokenForOAuth1Service
