// Stand-in for Firebase Performance's HttpMetric, which no registry serves: times one HTTP call and
// keeps its sizes and response code in memory.
package com.google.firebase.perf.metrics

import java.net.URL

/**
 * One HTTP call's measurements. Only the first [stop] after [start] counts; it fixes
 * [durationMillis] and reports the metric to its owner.
 */
class HttpMetric internal constructor(
    val url: URL,
    val httpMethod: String,
    private val onStop: (HttpMetric) -> Unit
) {
    private var startNanos: Long? = null

    /**
     * No content type or attributes are kept here, unlike Firebase Performance's HttpMetric, which
     * records both.
     */
    @Volatile
    var requestPayloadSize: Long? = null

    @Volatile
    var responsePayloadSize: Long? = null

    @Volatile
    var httpResponseCode: Int? = null

    /** The time between start and stop, or null while the call has not run to its stop. */
    @Volatile
    private var durationMillis: Long? = null

    @Synchronized
    fun start() {
        if (startNanos == null) startNanos = System.nanoTime()
    }

    @Synchronized
    fun stop() {
        val started = startNanos ?: return
        if (durationMillis != null) return
        durationMillis = (System.nanoTime() - started) / 1_000_000
        onStop(this)
    }
}
