/*
 * Holds endpoint base URLs, plus Rx helpers that add debug logging to API calls without changing
 * what the calls emit or throw, and a bearer-token formatter.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.log
import io.reactivex.Completable
import io.reactivex.Single

const val STAGING_URL = "https://api-staging.fitclub.example/v1/"
const val TESTING_URL = "https://api-testing.fitclub.example/v1/"

// Logs subscription arguments, result and error of an API call at debug level.
internal fun <T> Single<T>.logApiCall(callName: String, vararg args: Any?, resultToo: Boolean = false) = this
        .doOnSubscribe { log("$callName: args: ${args.toList()}", LogLevel.DEBUG, "api call") }
        .doOnSuccess { log("$callName: ${if (resultToo) "success: $it" else "success."}", LogLevel.DEBUG, "api call") }
        .doOnError { log("$callName: error: $it", LogLevel.DEBUG, "api call") }

/**
 * Completable version of the Single logger: with no value to print, completion logs only
 * "success.", and the arguments are logged again on each new subscription.
 */
internal fun Completable.logApiCall(callName: String, vararg args: Any?) = this
        .doOnSubscribe { log("$callName: args: ${args.toList()}", LogLevel.DEBUG, "api call") }
        .doOnComplete { log("$callName: success.", LogLevel.DEBUG, "api call") }
        .doOnError { log("$callName: error: $it", LogLevel.DEBUG, "api call") }

/**
 * Prefixes the token with a lowercase scheme, so "abc".auth gives "bearer abc".
 */
internal val String.auth get() = "bearer $this"
