/*
 * Maps the app's log levels onto android.util.Log under one tag. AndroLogger is a function object,
 * so it can be passed wherever a (String, LogLevel) -> Unit logger is expected.
 */
package com.talsatro.perfectgym.util

import android.util.Log

/**
 * How important a log line is; each maps to the Android log level of the same name.
 */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, ERROR
}

/**
 * Writes the app's log lines to the Android log under the tag "PG".
 */
object AndroLogger : (String, LogLevel) -> Unit {
    private const val TAG = "PG"

    override fun invoke(message: String, level: LogLevel) {
        when (level) {
            LogLevel.VERBOSE -> Log.v(TAG, message)
            LogLevel.DEBUG -> Log.d(TAG, message)
            LogLevel.INFO -> Log.i(TAG, message)
            LogLevel.ERROR -> Log.e(TAG, message)
        }
    }
}
