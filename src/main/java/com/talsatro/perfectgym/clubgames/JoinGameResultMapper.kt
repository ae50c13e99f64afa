/*
 * Maps any join-game API result, whatever its Long payload or outcome, to the DataType.JoinGame
 * value.
 */
package com.talsatro.perfectgym.clubgames

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.DataType

import io.reactivex.functions.Function

internal object JoinGameResultMapper : Function<ApiResult<Long>, DataType.JoinGame> {
    override fun apply(it: ApiResult<Long>): DataType.JoinGame = DataType.JoinGame
}
