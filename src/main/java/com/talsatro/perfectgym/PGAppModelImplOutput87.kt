/*
 * Turns api::leaveCompetition into a callable object; invoking it passes the String and Long
 * straight to that api method.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

private class PGAppModelImplOutput87(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::leaveCompetition
