// Stand-in for Play Services' LocationRequest (see FusedLocationProviderClient.kt): the accuracy and
// the update interval in milliseconds.
package com.google.android.gms.location

class LocationRequest private constructor() {
    /**
     * Unlike Play Services, setters return nothing.
     */
    var priority: Int = PRIORITY_HIGH_ACCURACY
    var interval: Long = 0

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create() = LocationRequest()
    }
}
