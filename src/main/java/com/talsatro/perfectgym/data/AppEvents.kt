/*
 * Provides RxJava helpers over the app event stream and checks on auth events. Lifecycle events
 * can be filtered by screen and callback type, and a timer can fire when a screen stays resumed
 * long enough. Class selections from user taps and from push messages are merged into one stream
 * of class ids. Auth validation returns a translated error string or null, and checks run in a
 * fixed order so the first failure wins.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.util.LifecycleCallbackType
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.isValidEmail
import com.talsatro.perfectgym.util.isValidPassword
import com.talsatro.perfectgym.util.isValidText
import com.talsatro.perfectgym.util.optional

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Both filters are optional: a null screen or type matches any value, so calling with no arguments
 * passes every Lifecycle event.
 */
fun <T : AppEvent> Observable<T>.ofLifecycle(
    screen: Screen? = null,
    type: LifecycleCallbackType? = null
): Observable<AppEvent.System.Lifecycle> {
    return ofType(AppEvent.System.Lifecycle::class.java).filter {
        (screen == null || it.screen == screen) &&
                (type == null || it.type == type)
    }
}

/**
 * This overload filters only by callback type, across all screens.
 */
fun <T : AppEvent> Observable<T>.ofLifecycle(
    type: LifecycleCallbackType
) = ofType(AppEvent.System.Lifecycle::class.java).filter {
    it.type == type
}

fun <T : AppEvent> Observable<T>.afterTimeSpentOnScreen(
    millis: Long,
    screen: Screen,
    scheduler: Scheduler = Schedulers.computation()
): Observable<Unit> {
    val resumedS = ofLifecycle(screen, LifecycleCallbackType.RESUME)
    val pausedS = ofLifecycle(screen, LifecycleCallbackType.PAUSE)
    // switchMap starts a fresh timer on each RESUME and drops the earlier one, and takeUntil
    // cancels it on PAUSE, so it emits once per visit only if the screen stays resumed for the
    // full time; with millis 3000 and a pause at 2000 ms, nothing is emitted.
    return resumedS.switchMap {
        Observable.timer(millis, TimeUnit.MILLISECONDS, scheduler).takeUntil(pausedS)
    }.map { }
}

fun Observable<AppEvent>.ofSelectedClasses(): Observable<Long> =
    ofType(AppEvent.User.Classes.ChooseClassesDetails::class.java)
        .map(AppEvent.User.Classes.ChooseClassesDetails::classesId)
        .mergeWith(ofFirebaseSelectedClasses())

/**
 * Push payloads carry the class id as a string and are matched by the literal objectType
 * "ClassDetails".
 */
private fun Observable<AppEvent>.ofFirebaseSelectedClasses(): Observable<Long> =
    ofType(AppEvent.System.FirebasePush::class.java)
        .filter { it.objectType == "ClassDetails" }
        .map { it.objectId?.toLong().optional }
        .filterNotNull()

fun AppEvent.User.Auth.ResetPassword.getParamsErrorOrNull(): String? {
    return email.getEmailValidationErrorOrNull()
}

fun AppEvent.User.Auth.Register.getParamsErrorOrNull(): String? {
    return when {
        // Name checks apply only in multi-company mode, and both names share one message.
        !firstName.isValidText() && DI.config.multiCompany -> DI.translate(R.string.android_registration_empty_name)
        !lastName.isValidText() && DI.config.multiCompany -> DI.translate(R.string.android_registration_empty_name)
        else -> {
            // Email errors take precedence over password errors.
            email.getEmailValidationErrorOrNull() ?: getPasswordErrorOrNull()
        }
    }
}

/**
 * The empty check comes first, so an empty password gets the empty message rather than the short
 * one.
 */
private fun AppEvent.User.Auth.Register.getPasswordErrorOrNull() = when {
    !password.isValidText() -> DI.translate(R.string.android_registration_empty_password)
    !password.isValidPassword() -> DI.translate(R.string.android_registration_short_password)
    else -> null
}

fun AppEvent.User.Auth.Login.getParamsErrorOrNull(): String? {
    // Login checks only that the password is non-empty, not its strength.
    return email.getEmailValidationErrorOrNull() ?: if (!password.isValidText()) DI.translate(R.string.android_registration_empty_password) else null
}

/**
 * An empty string gets the empty-email message, not the invalid-format one; null means valid.
 */
fun String.getEmailValidationErrorOrNull(): String? {
    return when {
        !isValidText() -> DI.translate(R.string.android_registration_empty_email)
        !isValidEmail() -> DI.translate(R.string.android_registration_invalid_email)
        else -> null
    }
}
