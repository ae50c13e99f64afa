/*
 * Wraps api::dismissClassRating as a two-argument function; each invoke passes the String and Long
 * through and returns its Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.EmptyResponse
import io.reactivex.Single

private class PGAppModelImplOutput99(api: PerfectGymApi) : (String, Long) -> Single<EmptyResponse> by api::dismissClassRating
