/*
 * Wraps api::disconnectTrackingService as a callable taking String and Long, returning that
 * method's Single<EmptyResponse> as is.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

private class PGAppModelImplOutput92(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::disconnectTrackingService
