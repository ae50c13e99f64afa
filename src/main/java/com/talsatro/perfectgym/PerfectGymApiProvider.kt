/*
 * Calls createApi again on each invocation, without keeping the result here.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi

typealias PerfectGymApiProvider = () -> PerfectGymApi

val perfectGymApiProvider: PerfectGymApiProvider = { createApi() }
