/*
 * Forwards calls to api::endGoal, returning Single<EndGoalResponse>; the api instance is fixed
 * once, when this object is built.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EndGoalResponse
import io.reactivex.Single

private class PGAppModelImplOutput95(api: PerfectGymApi) : (String, Long) -> Single<EndGoalResponse> by api::endGoal
