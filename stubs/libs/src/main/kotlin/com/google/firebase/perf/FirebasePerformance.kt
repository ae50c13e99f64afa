// Stand-in for Firebase Performance Monitoring, which no registry serves: creates traces and HTTP
// metrics that time themselves, and keeps the stopped ones in memory instead of uploading them.
package com.google.firebase.perf

import com.google.firebase.perf.metrics.HttpMetric
import com.google.firebase.perf.metrics.Trace
import java.net.URL

/**
 * Hands out [Trace]s and [HttpMetric]s; each one reports itself here when stopped, and the latest
 * [MAX_KEPT] of each kind are kept.
 */
class FirebasePerformance private constructor() {

    private val traces = ArrayDeque<Trace>()
    private val httpMetrics = ArrayDeque<HttpMetric>()

    fun newTrace(traceName: String): Trace = Trace(traceName) { keep(traces, it) }

    /**
     * Only the URL form is here; Firebase Performance also accepts the URL as a String.
     */
    fun newHttpMetric(url: URL, httpMethod: String): HttpMetric =
        HttpMetric(url, httpMethod) { keep(httpMetrics, it) }

    private fun <T> keep(kept: ArrayDeque<T>, item: T) = synchronized(this) {
        kept.addLast(item)
        if (kept.size > MAX_KEPT) kept.removeFirst()
    }

    companion object {
        private const val MAX_KEPT = 500
        private val shared by lazy { FirebasePerformance() }

        @JvmStatic
        fun getInstance(): FirebasePerformance = shared
    }
}
