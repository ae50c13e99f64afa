// Stand-in for Play Services' LocationCallback (see FusedLocationProviderClient.kt).
package com.google.android.gms.location

import android.location.LocationListener

/** Receives location batches; remembers the platform listener that feeds it, for removal. */
abstract class LocationCallback {
    internal var listener: LocationListener? = null

    /**
     * No onLocationAvailability, unlike Play Services.
     */
    open fun onLocationResult(result: LocationResult) {}
}
