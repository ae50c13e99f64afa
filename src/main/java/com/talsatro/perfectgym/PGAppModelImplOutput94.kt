/*
 * Binds api::createGoal into a (String, CreateGoalParam) function; the parameter object reaches
 * the api exactly as the caller supplied it, nothing added in between.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.CreateGoalParam
import com.talsatro.perfectgym.data.CreateGoalResponse
import io.reactivex.Single

private class PGAppModelImplOutput94(api: PerfectGymApi) : (String, CreateGoalParam) -> Single<CreateGoalResponse> by api::createGoal
