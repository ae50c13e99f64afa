/*
 * Tests whether a point falls inside a rectangular area, and measures the great-circle distance in
 * meters between two points with the spherical law of cosines.
 */
package com.talsatro.perfectgym.data

/**
 * A geographic point in degrees.
 */
data class Location(val latitude: Double, val longitude: Double)

/**
 * Bounds are inclusive on every edge, and longitude is compared only after latitude passes.
 */
fun LocationArea.contains(location: Location): Boolean {
    val swLatitude = southWest.latitude
    val neLatitude = northEast.latitude
    return if (location.latitude >= swLatitude && location.latitude <= neLatitude) {
        val swLongitude = southWest.longitude
        val neLongitude = northEast.longitude
        location.longitude >= swLongitude && location.longitude <= neLongitude
    } else {
        false
    }
}

fun Location.distanceTo(other: Location): Double {
    val theta = longitude - other.longitude
    // This is the cosine of the central angle; two identical points give 1, so acos yields 0 and
    // the distance is 0 meters.
    var dist =
        Math.sin(deg2rad(latitude)) * Math.sin(deg2rad(other.latitude)) + Math.cos(
            deg2rad(
                latitude
            )
        ) * Math.cos(deg2rad(other.latitude)) * Math.cos(deg2rad(theta))
    dist = Math.acos(dist)
    dist = rad2deg(dist)
    // Example: one degree of arc gives 111195.0.
    dist *= TO_METERS_FACTOR
    return dist
}

private fun deg2rad(deg: Double): Double {
    return deg * Math.PI / HALF_ANGLE
}

private fun rad2deg(rad: Double): Double {
    return rad * HALF_ANGLE / Math.PI
}

private const val HALF_ANGLE = 180.0
private const val TO_METERS_FACTOR = 111195.0
