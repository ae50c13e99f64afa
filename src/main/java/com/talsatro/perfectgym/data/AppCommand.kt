package com.talsatro.perfectgym.data

/**
 * A side effect the app model asks the platform to carry out (navigate, notify, save, ...).
 */
sealed class AppCommand

/**
 * Command to open the user's email app.
 */
object OpenEmailClient : AppCommand()

/**
 * Command to open the app's store page so the user can rate it.
 */
object RateApp : AppCommand()

/**
 * Command to ask Firebase for the device's push token.
 */
object RequestFirebaseToken : AppCommand()
