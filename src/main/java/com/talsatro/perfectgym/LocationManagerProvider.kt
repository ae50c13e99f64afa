package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.LocationManager

typealias LocationManagerProvider = () -> LocationManager

/**
 * Returns the LocationManager object itself; every call gives back the same shared instance.
 */
val locationManagerProvider: LocationManagerProvider = {
    LocationManager
}
