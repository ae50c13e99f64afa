/*
 * Implements a two-argument function by delegating to api::deleteTimelineActivity, so each call
 * returns that method's Single<EmptyResponse>.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

private class PGAppModelImplOutput88(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::deleteTimelineActivity
