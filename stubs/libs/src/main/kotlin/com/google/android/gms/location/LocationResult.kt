// Stand-in for Play Services' LocationResult (see FusedLocationProviderClient.kt): a batch of locations, oldest first.
package com.google.android.gms.location

import android.location.Location

/**
 * No lastLocation, unlike Play Services.
 */
class LocationResult(val locations: List<Location>)
