// Stand-ins for Play Services' map model classes (see ../MapFragment.kt): positions, the options the
// app gives markers and circles, and what the map hands back for them.
package com.google.android.gms.maps.model

import android.content.Context

/**
 * Unlike Play Services, it neither clamps latitude to ±90 nor wraps longitude into -180..180.
 */
class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class LatLngBounds(@JvmField val southwest: LatLng, @JvmField val northeast: LatLng)

class VisibleRegion(@JvmField val latLngBounds: LatLngBounds)

class BitmapDescriptor internal constructor(internal val resourceId: Int)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MapStyleOptions private constructor(internal val json: String) {
    companion object {
        @JvmStatic
        fun loadRawResourceStyle(context: Context, resourceId: Int) =
            MapStyleOptions(context.resources.openRawResource(resourceId).bufferedReader().use { it.readText() })
    }
}

class MarkerOptions {
    internal var title: String? = null
    internal var position = LatLng(0.0, 0.0)

    fun title(title: String?) = apply { this.title = title }
    /**
     * snippet, icon, anchor and zIndex are ignored; Play Services applies them to the marker.
     */
    fun snippet(snippet: String?) = this
    fun icon(icon: BitmapDescriptor?) = this
    fun anchor(u: Float, v: Float) = this
    fun zIndex(zIndex: Float) = this
    fun position(position: LatLng) = apply { this.position = position }
}

/** A marker shown as its label in the map's frame; the app keeps its own value in [tag]. */
class Marker internal constructor() {
    var tag: Any? = null
}

class CircleOptions {
    internal var radius = 0.0

    fun center(center: LatLng) = this
    fun radius(radius: Double) = apply { this.radius = radius }
}

class Circle internal constructor(val radius: Double) {
    fun remove() {}
}
