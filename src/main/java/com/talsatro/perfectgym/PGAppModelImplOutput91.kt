/*
 * Exposes api::connectOAuth2Service as a (String, Long, String) function, so holders of this
 * object invoke it and receive the api's Single directly.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.ConnectIntegrationResponse
import io.reactivex.Single

private class PGAppModelImplOutput91(api: PerfectGymApi) : (String, Long, String) -> Single<ConnectIntegrationResponse> by api::connectOAuth2Service
