/*
 * Wraps the bound reference api::dropChallenge as a (String, Long) function, forwarding both
 * arguments and returning its Single unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

private class PGAppModelImplOutput85(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::dropChallenge
