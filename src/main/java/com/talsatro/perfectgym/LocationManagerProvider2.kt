/*
 * Second module-internal alias yielding the same LocationManager value as locationManagerProvider.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.LocationManager

internal typealias LocationManagerProvider2 = () -> LocationManager

internal val locationManagerProvider2: LocationManagerProvider2 = {
    LocationManager
}
