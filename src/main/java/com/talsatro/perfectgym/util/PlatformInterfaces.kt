/*
 * Declares the contracts through which app logic reaches platform services: alerts, store rating,
 * social login, location, notifications, permission answers, picked photos and network status.
 * Streams use RxJava types. The two Relay properties both emit values and accept them, so whoever
 * holds one can push values in as well as subscribe. A relay never ends with completion or error.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.ShowAlert
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Shows an in-app alert banner.
 */
interface AlertPresenter {
    operator fun invoke(command: ShowAlert)
}

/**
 * Lets the user rate the app in the store.
 */
interface AppEvaluator {
    fun evaluate()
}

/**
 * Logs the user in with Facebook; the Maybe gives the access token, or completes empty when the
 * user cancels.
 */
interface FacebookAuthenticator {
    /**
     * A Maybe has three outcomes here: a token, empty, or an error from the login itself.
     */
    fun requestToken(): Maybe<String>
}

/**
 * Publishes the device's location updates.
 */
interface LocationPublisher {
    val locationS: Observable<Location>
}

/**
 * Starts and stops the device's location updates.
 */
interface LocationRequester {
    fun requestLocationUpdates()
    fun cancelLocationUpdates()
}

/**
 * Shows a system notification with a message and optionally a title and an image.
 */
interface Notifier {
    operator fun invoke(message: String)
    operator fun invoke(message: String, title: String)
    operator fun invoke(message: String, title: String, imageUrl: String)
    operator fun invoke(message: String, title: String, imageRes: Int)
}

/**
 * Publishes the answers to permission requests.
 */
interface PermissionsPublisher {
    /**
     * This is a Relay and not an Observable, so holders can also accept answers into it.
     */
    val changeS: Relay<PermissionChange>
}

/**
 * Publishes the photos the user picked.
 */
interface PhotosPublisher {
    val pickedPhotoS: Relay<Photo>
}

/**
 * Publishes whether the network is available.
 */
interface NetworkStatusPublisher {
    fun isNetworkAvailableS(): Observable<Boolean>
}
