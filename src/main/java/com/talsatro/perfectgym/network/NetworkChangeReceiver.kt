/*
 * Turns each connectivity broadcast into a Boolean pushed to a BehaviorRelay held by a singleton
 * object, so every subscriber shares one state. Until the first broadcast arrives, the stream
 * emits nothing.
 */
package com.talsatro.perfectgym.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.talsatro.perfectgym.util.NetworkStatusPublisher
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * Receives the connectivity broadcasts (registered by the application) and publishes whether the
 * network is available, repeating the latest value to new subscribers.
 */
object NetworkChangeReceiver : BroadcastReceiver(), NetworkStatusPublisher {
    private val availabilityS = BehaviorRelay.create<Boolean>()

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing ConnectivityManager or no active network counts as unavailable.
        availabilityS.accept(connectivityManager?.activeNetworkInfo?.isConnected == true)
    }

    /**
     * Repeated broadcasts with the same availability are dropped for each subscriber.
     */
    override fun isNetworkAvailableS(): Observable<Boolean> = availabilityS.distinctUntilChanged()
}
