package com.talsatro.perfectgym.api

/**
 * Every API response body: the data of the call, or the errors that stopped it. Data is null when
 * there are errors.
 */
data class ApiEnvelope<T>(val data: T? = null, val errors: List<ApiError>? = null)

/**
 * One error of a call: code is the API's error code (the keys of API_ERRORS), message a text for
 * logs. cause, the local failure behind an error made on the device, is never read from JSON.
 */
data class ApiError(val message: String?, val code: String? = null, @Transient val cause: Throwable? = null)

/**
 * The body of an HTTP error response: the errors only.
 */
data class ApiErrors(val errors: List<ApiError>?)
