/*
 * Shared helpers for classifying failed results. They detect HTTP 401 and 499 errors on a
 * throwable, its direct cause, or any exception inside a CompositeException, and flag a 429 code
 * on fetch and API failures.
 */
package com.talsatro.perfectgym.appresult

import com.talsatro.perfectgym.data.EmptyResponse

import io.reactivex.exceptions.CompositeException

import retrofit2.HttpException

private const val HTTP_CODE_TOO_MANY_REQUESTS = "429"

/**
 * apiSuccessEmpty below is this same instance, typed as ApiResult<EmptyResponse>.
 */
val ApiSuccessEmpty = ApiResult.Success(EmptyResponse)
val apiSuccessEmpty: ApiResult<EmptyResponse> = ApiSuccessEmpty

fun Failure.isUserUnauthorized() =
    throwable.isUserUnauthorized()

fun Failure.isAppDeprecated() =
    throwable.isAppDeprecated()

fun Throwable?.isUserUnauthorized(): Boolean {
    // Only one level of cause is checked, and a null receiver has a null cause, so it returns
    // false.
    if (this is HttpException && this.code() == 401 || this?.cause.let { it is HttpException && it.code() == 401 })
        return true
    // Recurses into each wrapped exception, so nested composites are searched as well.
    if (this is CompositeException && this.exceptions.any { it.isUserUnauthorized() })
        return true
    else
        return false
}

// The backend signals a deprecated app version with HTTP status 499
fun Throwable?.isAppDeprecated(): Boolean {
    if (this is HttpException && this.code() == 499 || this?.cause.let { it is HttpException && it.code() == 499 })
        return true
    if (this is CompositeException && this.exceptions.any { it.isAppDeprecated() })
        return true
    else
        return false
}

val <T> FetchDataResult<T>.isTooManyRequestsError: Boolean get() = when(this) {
    is FetchDataResult.Failure -> this.code == HTTP_CODE_TOO_MANY_REQUESTS
    is FetchDataResult.Success -> false
}

val <T> ApiResult<T>.isTooManyRequestsError: Boolean get() = when(this) {
    is ApiResult.Failure -> this.code == HTTP_CODE_TOO_MANY_REQUESTS
    is ApiResult.Success -> false
}
