// Stand-in for Play Services' fused location provider, which needs Google's services on the device:
// hands location requests on to Android's own LocationManager (GPS provider).
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/** Delivers the GPS provider's locations to each registered [LocationCallback] as a [LocationResult]. */
class FusedLocationProviderClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Returns no Task, unlike Play Services, and ignores the request's priority, always using GPS.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback?, looper: Looper?) {
        val listener = LocationListener { location -> callback?.onLocationResult(LocationResult(listOf(location))) }
        callback?.listener = listener
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, listener, looper ?: Looper.getMainLooper())
    }

    fun removeLocationUpdates(callback: LocationCallback?) {
        callback?.listener?.let(manager::removeUpdates)
    }
}
