/*
 * Delegates four-argument calls to api::connectOAuth1Service; the (String, Long, String, String)
 * order must match that method's parameter types for delegation to compile.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import io.reactivex.Single

private class PGAppModelImplOutput90(api: PerfectGymApi) : (String, Long, String, String) -> Single<ConnectIntegrationResponse> by api::connectOAuth1Service
