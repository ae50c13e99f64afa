/*
 * Delegates single-argument calls to api::generateReferral; the String goes straight through and
 * its Single<GenerateReferralResponse> returns unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.GenerateReferralResponse
import io.reactivex.Single

private class PGAppModelImplOutput97(api: PerfectGymApi) : (String) -> Single<GenerateReferralResponse> by api::generateReferral
