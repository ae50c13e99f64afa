/*
 * Delegates to api::updateActivityConfiguration; the Boolean third argument is forwarded
 * untouched, with no defaulting or validation added here.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

private class PGAppModelImplOutput93(api: PerfectGymApi) : (String, Long, Boolean) -> Single<EmptyResponse> by api::updateActivityConfiguration
