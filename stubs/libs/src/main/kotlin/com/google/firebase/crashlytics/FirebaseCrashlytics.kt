// Stand-in for Firebase Crashlytics, which no registry serves: keeps logs, custom keys, the user id
// and recorded exceptions in memory and sends nothing over the network.
package com.google.firebase.crashlytics

/**
 * The app's crash reporter. Like a real crash report, it keeps only the latest [MAX_LOGS] log
 * lines; keys keep their latest value.
 */
class FirebaseCrashlytics private constructor() {

    private val logLines = ArrayDeque<String>()
    private val keys = LinkedHashMap<String, String>()
    private val exceptions = mutableListOf<Throwable>()

    @Volatile
    private var userId: String? = null

    fun log(message: String) = synchronized(this) {
        logLines.addLast(message)
        if (logLines.size > MAX_LOGS) logLines.removeFirst()
    }

    fun setCustomKey(key: String, value: String) = synchronized(this) { keys[key] = value }

    /**
     * Crashlytics also has int, long, float and double overloads.
     */
    fun setCustomKey(key: String, value: Boolean) = setCustomKey(key, value.toString())

    fun setUserId(identifier: String) {
        userId = identifier
    }

    fun recordException(throwable: Throwable) = synchronized(this) { exceptions += throwable }

    companion object {
        private const val MAX_LOGS = 1000
        private val shared by lazy { FirebaseCrashlytics() }

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = shared
    }
}
