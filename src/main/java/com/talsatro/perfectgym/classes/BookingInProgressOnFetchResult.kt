/*
 * Maps any FetchDataResult of AllData to false without inspecting it, so every result variant
 * yields false.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData

import io.reactivex.functions.Function

internal object BookingInProgressOnFetchResult : Function<FetchDataResult<AllData>, Boolean> {
    override fun apply(it: FetchDataResult<AllData>) = false
}
