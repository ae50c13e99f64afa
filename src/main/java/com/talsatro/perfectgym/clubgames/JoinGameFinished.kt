/*
 * Maps any join-game API result to false regardless of content, mirroring JoinGameStarted's true.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult

import io.reactivex.functions.Function

internal object JoinGameFinished : Function<ApiResult<Long>, Boolean> {
    override fun apply(it: ApiResult<Long>): Boolean = false
}
