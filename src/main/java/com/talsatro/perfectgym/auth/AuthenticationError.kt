/*
 * Maps a failed API result's error code to a login or sign-up cause. Only the code AccountNotFound
 * is recognised, giving AccountNotFoundError; every other code, null included, yields null.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult

/**
 * Why logging in or signing up failed, as far as the app treats the cause on its own.
 */
sealed class AuthenticationError {
    object AccountNotFoundError : AuthenticationError()
}

/**
 * The failure's cause from its API error code; null for causes the app does not tell apart.
 */
val ApiResult.Failure<*>.error: AuthenticationError?
    get() = if (code == "AccountNotFound") AuthenticationError.AccountNotFoundError else null
