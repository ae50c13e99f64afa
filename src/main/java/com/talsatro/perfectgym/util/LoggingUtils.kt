/*
 * Adds logging hooks to RxJava streams by building a text line and handing it, with a level, to
 * the logger that DI.provideLogger() returns. Every extension ends in the top-level log function,
 * so all output shares one format. The logOnNext, logOnError, logOnComplete and logOnSubscribe
 * variants each attach a single side-effect operator and return the new stream. The logAny
 * variants chain those operators so that one call traces a stream's whole lifecycle.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.DI
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Builds the line by string interpolation, so a null message prints as "null" and empty parts
 * still keep their spaces. For example, log("x", prefix = "a") sends "   pg a x " at INFO, with
 * the trailing space left by the empty suffix.
 */
fun log(
    message: Any?,
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = DI.provideLogger().invoke("   pg $prefix $message $suffix", level)

/**
 * Logs this value as the message, e.g. "loaded".log() or error.log(LogLevel.ERROR).
 */
fun Any?.log(level: LogLevel = LogLevel.INFO, prefix: String = "") = log(this, level, prefix)

/**
 * Logs each emitted item through its toString, and the "next" prefix marks these lines. The
 * operator only observes items, so the items that reach downstream are unchanged.
 */
fun <T> Observable<T>.logOnNext(
    prefix: String = "next",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnNext { log(it, level = level, prefix = prefix, suffix = suffix) }

fun <T> Flowable<T>.logOnNext(
    prefix: String = "next",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnNext { log(it, level = level, prefix = prefix, suffix = suffix) }

/**
 * Single has no onNext, so its success value is logged through doOnSuccess under the same "next"
 * prefix.
 */
fun <T> Single<T>.logOnNext(
    prefix: String = "next",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnSuccess { log(it, level = level, prefix = prefix, suffix = suffix) }

/**
 * A Maybe that completes empty triggers no success callback, so this logs nothing for it;
 * logOnComplete covers that case.
 */
fun <T> Maybe<T>.logOnNext(
    prefix: String = "next",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnSuccess { log(it, level = level, prefix = prefix, suffix = suffix) }

/**
 * The Throwable is interpolated as text, so only its toString appears and no stack trace is
 * printed. The default level is INFO, not ERROR. The error still reaches downstream.
 */
fun <T> Observable<T>.logOnError(
    prefix: String = "error",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnError { log(it, level = level, prefix = prefix, suffix = suffix) }

fun <T> Flowable<T>.logOnError(
    prefix: String = "error",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnError { log(it, level = level, prefix = prefix, suffix = suffix) }

fun <T> Single<T>.logOnError(
    prefix: String = "error",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnError { log(it, level = level, prefix = prefix, suffix = suffix) }

fun <T> Maybe<T>.logOnError(
    prefix: String = "error",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnError { log(it, level = level, prefix = prefix, suffix = suffix) }

/**
 * Completable carries no value, so it needs no type parameter here, unlike the other variants.
 */
fun Completable.logOnError(
    prefix: String = "error",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = doOnError { log(it, level = level, prefix = prefix, suffix = suffix) }

/**
 * Logs the fixed message rather than any stream data, because completion carries no value.
 */
fun <T> Observable<T>.logOnComplete(
    message: String = "complete",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnComplete { log(message, level = level, prefix = prefix, suffix = suffix) }

fun <T> Flowable<T>.logOnComplete(
    message: String = "complete",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnComplete { log(message, level = level, prefix = prefix, suffix = suffix) }

/**
 * For Maybe, doOnComplete fires only when the source ends without a value. It does not fire after
 * a success.
 */
fun <T> Maybe<T>.logOnComplete(
    message: String = "complete",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnComplete { log(message, level = level, prefix = prefix, suffix = suffix) }

fun Completable.logOnComplete(
    message: String = "complete",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnComplete { log(message, level = level, prefix = prefix, suffix = suffix) }

/**
 * Runs when a subscriber attaches, so each subscription writes its own line.
 */
fun <T> Observable<T>.logOnSubscribe(
    message: String = "subscribe",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnSubscribe { log(message, level = level, prefix = prefix, suffix = suffix) }

fun <T> Single<T>.logOnSubscribe(
    message: String = "subscribe",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnSubscribe { log(message, level = level, prefix = prefix, suffix = suffix) }

fun <T> Maybe<T>.logOnSubscribe(
    message: String = "subscribe",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnSubscribe { log(message, level = level, prefix = prefix, suffix = suffix) }

fun Completable.logOnSubscribe(
    message: String = "subscribe",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnSubscribe { log(message, level = level, prefix = prefix, suffix = suffix) }

fun <T> Flowable<T>.logOnSubscribe(
    message: String = "subscribe",
    level: LogLevel = LogLevel.INFO,
    prefix: String = "",
    suffix: String = ""
) = doOnSubscribe { log(message, level = level, prefix = prefix, suffix = suffix) }

/**
 * The prefix goes into the subscribe and complete lines as given. For errors and items it is
 * combined into "$prefix error" and "$prefix next", so the default prefix yields lines such as "
 * pg event next 5 ".
 */
fun <T> Observable<T>.logAny(
    prefix: String = "event",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = logOnSubscribe("subscribe", prefix = prefix, suffix = suffix, level = level)
    .logOnError("$prefix error", suffix = suffix, level = level)
    .logOnComplete("complete", prefix = prefix, suffix = suffix, level = level)
    .logOnNext("$prefix next", suffix = suffix, level = level)

fun <T> Flowable<T>.logAny(
    prefix: String = "event",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = logOnSubscribe("subscribe", prefix = prefix, suffix = suffix, level = level)
    .logOnError("$prefix error", suffix = suffix, level = level)
    .logOnComplete("complete", prefix = prefix, suffix = suffix, level = level)
    .logOnNext("$prefix next", suffix = suffix, level = level)

/**
 * Single never completes without a value, so this variant adds no complete hook. Its result is
 * reported on the "next" line.
 */
fun <T> Single<T>.logAny(
    prefix: String = "event",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = logOnSubscribe("subscribe", prefix = prefix, suffix = suffix, level = level)
    .logOnError("$prefix error", suffix = suffix, level = level)
    .logOnNext("$prefix next", suffix = suffix, level = level)

fun <T> Maybe<T>.logAny(
    prefix: String = "event",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = logOnSubscribe("subscribe", prefix = prefix, suffix = suffix, level = level)
    .logOnError("$prefix error", suffix = suffix, level = level)
    .logOnComplete("complete", prefix = prefix, suffix = suffix, level = level)
    .logOnNext("$prefix next", suffix = suffix, level = level)

/**
 * Completable emits no items, so this chain stops after the complete hook.
 */
fun Completable.logAny(
    prefix: String = "event",
    suffix: String = "",
    level: LogLevel = LogLevel.INFO
) = logOnSubscribe("subscribe", prefix = prefix, suffix = suffix, level = level)
    .logOnError("$prefix error", suffix = suffix, level = level)
    .logOnComplete("complete", prefix = prefix, suffix = suffix, level = level)
