/*
 * One shared object stands for any API result that has no body.
 */
package com.talsatro.perfectgym.data

/**
 * The result of an API call that returns no body; EmptyResponse() gives the same object.
 */
object EmptyResponse {
    operator fun invoke() = this
}
