/*
 * Sorts outcomes into success and failure and, for backend calls, into CallResult. A CallFailure
 * is therefore both a call outcome and a Failure that carries a message, a cause, a notify flag
 * and an API code. toApiEmptyFailure wraps a throwable as a failure that has no body.
 */
package com.talsatro.perfectgym.appresult

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.EmptyResponse

/**
 * Any outcome of an API call or a database load, save or delete.
 */
interface Result

/**
 * A successful outcome.
 */
interface Success : Result

/**
 * A failed outcome: its message, its cause and whether the user should be told about it.
 */
interface Failure : Result {
    val message: String?
    val throwable: Throwable?
    val isNotifiable: Boolean
}

/**
 * The outcome of a call to the backend.
 */
interface CallResult : Result

interface CallSuccess : CallResult, Success

/**
 * A failed backend call; code is the API's error code, if any.
 */
interface CallFailure : CallResult, Failure {
    val code: String?
}

/**
 * A failed call that has no response body.
 */
typealias ApiEmptyFailure = ApiResult.Failure<EmptyResponse>

/**
 * isNotifiable defaults to true, so a caller must pass false to keep this failure from the user.
 */
fun toApiEmptyFailure(throwable: Throwable?, isNotifiable: Boolean = true): ApiResult<EmptyResponse> =
    ApiEmptyFailure(throwable, isNotifiable)

/**
 * Thrown in place of a call that needs a user token when nobody is logged in.
 */
class NotLoggedInException(messageRes: Int) : IllegalStateException(DI.translate(messageRes))
