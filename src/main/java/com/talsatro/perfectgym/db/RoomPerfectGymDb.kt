package com.talsatro.perfectgym.db

import android.database.sqlite.SQLiteConstraintException
import com.talsatro.perfectgym.util.LogLevel
import com.talsatro.perfectgym.util.log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Completable

// Wraps constraint violations with the call details and reports every error to Crashlytics.
private fun Completable.wrapConstraintError(methodName: String, methodArg: Any?): Completable {
    // Built eagerly, so methodArg's toString runs even when no error occurs.
    val message = "SQLite error" +
        "\nmethod: $methodName" +
        "\narg: $methodArg"
    return onErrorResumeNext { original ->
        val throwable = if (original is SQLiteConstraintException) {
            // Only constraint violations are wrapped; other errors pass through unchanged but are
            // still reported.
            IllegalStateException(message, original)
        } else {
            original
        }
        FirebaseCrashlytics.getInstance().recordException(throwable)
        Completable.error(throwable)
    }
}

private fun Completable.logDbCall(callName: String, vararg args: Any?): Completable {
    // Args are logged at subscription, so resubscribing logs them again.
    return doOnSubscribe {
        log(callName + ": args: " + args.toList(), LogLevel.VERBOSE, "db call")
    }.doOnComplete {
        log(callName + ": success.", LogLevel.VERBOSE, "db call")
    }.doOnError { e -> log(callName + ": error: " + e, LogLevel.VERBOSE, "db call") }
}

/**
 * Skips the action for an empty list and completes at once.
 */
private fun <T> doIfNotEmpty(
    args: List<T>,
    action: (List<T>) -> Completable
) = if (args.isEmpty()) Completable.complete() else action(args)
