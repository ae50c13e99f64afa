// Stand-in for Play Services' LocationServices (see FusedLocationProviderClient.kt).
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    /**
     * Only the Activity overload exists.
     */
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}
