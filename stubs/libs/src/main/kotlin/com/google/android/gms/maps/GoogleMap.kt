// Stand-in for Play Services' GoogleMap (see MapFragment.kt): keeps the camera (centre and zoom, Web
// Mercator with 256-pixel tiles as the real map uses), places markers as labels in the frame, and
// reports the camera settling after each move once the frame has its size.
package com.google.android.gms.maps

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class GoogleMap internal constructor(internal val frame: FrameLayout) {
    private var target = LatLng(0.0, 0.0)
    private var zoom = 2f
    private var markerClickListener: OnMarkerClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private val labels = mutableListOf<Pair<View, LatLng>>()

    val uiSettings = UiSettings()
    var isBuildingsEnabled = false
    var isMyLocationEnabled = false

    /**
     * Ignores the style and always returns true; Play Services returns false when the style fails
     * to parse.
     */
    fun setMapStyle(style: MapStyleOptions?) = true

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
        settle()
    }

    fun moveCamera(update: CameraUpdate) {
        target = update.target
        zoom = update.zoom
        settle()
    }

    /**
     * Jumps at once like moveCamera; Play Services animates the move and reports idle when it
     * ends.
     */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun addMarker(options: MarkerOptions): Marker {
        val label = TextView(frame.context).apply { text = options.title ?: "" }
        val marker = Marker()
        // The listener's return value is ignored; in Play Services, false also lets the map centre
        // on the marker and show its info window.
        label.setOnClickListener { markerClickListener?.onMarkerClick(marker) }
        labels += label to options.position
        frame.addView(label)
        place(label, options.position)
        return marker
    }

    /**
     * Draws nothing; only the radius is kept.
     */
    fun addCircle(options: CircleOptions) = Circle(options.radius)

    fun clear() {
        labels.clear()
        frame.removeAllViews()
    }

    val projection: Projection
        get() {
            val (x, y) = pixels(target)
            val halfWidth = frame.width / 2.0
            val halfHeight = frame.height / 2.0
            return Projection(VisibleRegion(LatLngBounds(point(x - halfWidth, y + halfHeight), point(x + halfWidth, y - halfHeight))))
        }

    private fun settle() {
        if (frame.width > 0) {
            labels.forEach { (label, position) -> place(label, position) }
            cameraIdleListener?.onCameraIdle()
        } else frame.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                frame.removeOnLayoutChangeListener(this)
                frame.post { settle() }
            }
        })
    }

    private fun place(label: View, position: LatLng) {
        val (x, y) = pixels(position)
        val (centreX, centreY) = pixels(target)
        label.translationX = (x - centreX + frame.width / 2.0).toFloat()
        label.translationY = (y - centreY + frame.height / 2.0).toFloat()
    }

    private val worldSize get() = 256 * 2.0.pow(zoom.toDouble())

    private fun pixels(latLng: LatLng): Pair<Double, Double> {
        val latitude = latLng.latitude * PI / 180
        return (latLng.longitude + 180) / 360 * worldSize to (1 - ln(tan(PI / 4 + latitude / 2)) / PI) / 2 * worldSize
    }

    private fun point(x: Double, y: Double) =
        LatLng(atan(exp(PI * (1 - 2 * y / worldSize))) * 360 / PI - 90, x / worldSize * 360 - 180)

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }
}

class UiSettings {
    var isCompassEnabled = false
    var isMyLocationButtonEnabled = false
    var isMapToolbarEnabled = false
    var isRotateGesturesEnabled = true

    /**
     * Only switches rotation; the Play Services call also switches scroll, zoom and tilt gestures.
     */
    fun setAllGesturesEnabled(enabled: Boolean) {
        isRotateGesturesEnabled = enabled
    }
}

class Projection internal constructor(val visibleRegion: VisibleRegion)

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
