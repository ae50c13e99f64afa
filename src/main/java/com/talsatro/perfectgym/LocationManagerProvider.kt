/*
 * Module-internal provider returning the LocationManager value unchanged on each call.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.LocationManager

internal typealias LocationManagerProvider = () -> LocationManager

internal val locationManagerProvider: LocationManagerProvider = {
    LocationManager
}
