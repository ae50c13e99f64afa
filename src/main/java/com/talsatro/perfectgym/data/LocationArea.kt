/*
 * A rectangle bounded by its south-west and north-east corners, as tested by contains.
 */
package com.talsatro.perfectgym.data

data class LocationArea(
    val southWest: Location,
    val northEast: Location
)
