// Stand-in for Firebase Performance's Trace, which no registry serves: times itself between start
// and stop and keeps its attributes in memory.
package com.google.firebase.perf.metrics

import java.util.concurrent.ConcurrentHashMap

/**
 * A named span of work. Only the first [stop] after [start] counts; it fixes [durationMillis] and
 * reports the trace to its owner.
 */
class Trace internal constructor(
    val name: String,
    private val onStop: (Trace) -> Unit
) {
    private var startNanos: Long? = null

    /**
     * Unbounded here; Firebase Performance caps a trace at five custom attributes.
     */
    val attributes: MutableMap<String, String> = ConcurrentHashMap()

    /** The time between start and stop, or null while the trace has not run to its stop. */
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
