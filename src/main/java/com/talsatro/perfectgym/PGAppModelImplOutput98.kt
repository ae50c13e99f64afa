/*
 * Implements (String, RateClassParams) -> Single<EmptyResponse> by delegating to api::rateClass,
 * so invoking this object simply calls that method with the same arguments.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.entitiesendpoint.requests.RateClassParams
import io.reactivex.Single

private class PGAppModelImplOutput98(api: PerfectGymApi) : (String, RateClassParams) -> Single<EmptyResponse> by api::rateClass
