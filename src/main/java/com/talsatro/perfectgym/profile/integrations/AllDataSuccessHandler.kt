/*
 * Maps a successful all-data fetch to Unit, dropping its payload so only the fact of success
 * passes on.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData

import io.reactivex.functions.Function

import kotlin.Unit

object AllDataSuccessHandler : Function<FetchDataResult.Success<AllData>, Unit> {
    override fun apply(success: FetchDataResult.Success<AllData>) = Unit
}
