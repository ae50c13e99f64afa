/*
 * Adds logging-only trace operators to Single, Maybe and Completable. It also holds private
 * helpers that start and stop Firebase Performance traces.
 */
package com.talsatro.perfectgym.util

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicBoolean

internal val firebasePerformance = FirebasePerformance.getInstance()

fun <T> Single<T>.trace(entity: String, method: String): Single<T> {
    // Only logs success or error. No Firebase trace is created here, and success is labelled
    // "onNext" to match the other overloads.
    return this.doOnSuccess { "trace onNext $entity, $method".log() }
        .doOnError { "trace onError $entity, $method".log() }
}

fun <T> Maybe<T>.trace(entity: String, method: String): Maybe<T> {
    return this.doOnSuccess { "trace onNext $entity, $method".log() }
        .doOnError { "trace onError $entity, $method".log() }
}

fun Completable.trace(entity: String, method: String): Completable {
    return this.doOnComplete { "trace onNext $entity, $method".log() }
        .doOnError { "trace onError $entity, $method".log() }
}

/**
 * compareAndSet lets only the first caller stop the trace, so repeated calls on the same flag stop
 * it once.
 */
private fun stop(traceCompleted: AtomicBoolean, trace: Trace) {
    if (traceCompleted.compareAndSet(false, true)) {
        trace.stop()
    }
}

/**
 * Marks a trace as incomplete before stopping it, but only while the flag shows it was not yet
 * stopped through stop.
 */
private fun dispose(traceCompleted: AtomicBoolean, trace: Trace) {
    if (!traceCompleted.get()) {
        trace.attributes["incomplete"] = "true"
        trace.stop()
    }
}

private fun createAndStartTrace(id: String): Trace {
    return firebasePerformance.newTrace(id).apply { start() }
}
