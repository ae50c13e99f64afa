/*
 * Publishes the device location through a relay. requestLocationUpdates registers a high-accuracy
 * fused-location callback on the current activity with a 15-second interval, and each result
 * pushes its last location to locationS. cancelLocationUpdates unregisters that callback and
 * clears the client and callback fields, which are the object's only mutable state. A request
 * cancels the previous one first, but with no current activity it returns early and leaves any
 * earlier registration in place.
 */
package com.talsatro.perfectgym.util

import android.annotation.SuppressLint
import com.talsatro.perfectgym.data.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.jakewharton.rxrelay2.PublishRelay
import java.util.concurrent.TimeUnit

@Suppress("MemberVisibilityCanBePrivate", "SpellCheckingInspection")
internal object LocationManager : LocationPublisher, LocationRequester {

    private const val UPDATE_INTERVAL_IN_SECONDS = 15L

    /**
     * PublishRelay does not replay, so subscribers see only the locations sent after they
     * subscribe.
     */
    override val locationS: PublishRelay<Location> = PublishRelay.create<Location>()
    private var locationProviderClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    @SuppressLint("MissingPermission")
    override fun requestLocationUpdates() {
        val activity = currentActivity ?: return
        cancelLocationUpdates()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // The batch is ordered oldest to newest, so only the newest fix is published and
                // the earlier ones are dropped.
                with(result.locations.last()) {
                    locationS.accept(Location(latitude, longitude))
                }
            }
        }
        val locationRequest = LocationRequest.create()
            .apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                interval = TimeUnit.SECONDS.toMillis(UPDATE_INTERVAL_IN_SECONDS)
            }
        locationProviderClient = LocationServices.getFusedLocationProviderClient(activity)
        // Each call replaces the stored client and callback. A callback registered earlier is
        // removed first, so only one stays registered.
        locationProviderClient!!.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    override fun cancelLocationUpdates() {
        locationProviderClient?.removeLocationUpdates(locationCallback)
        locationProviderClient = null
        locationCallback = null
    }
}
