/*
 * Delegates invocation to api::joinCompetition, bound at construction; the nullable third Long
 * passes through as given, null included.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.JoinCompetitionResponse
import io.reactivex.Single

private class PGAppModelImplOutput86(api: PerfectGymApi) : (String, Long, Long?) -> Single<JoinCompetitionResponse> by api::joinCompetition
