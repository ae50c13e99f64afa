/*
 * Hosts a Google Maps fragment inside a FrameLayout, draws club markers and the user's position
 * from a Map.State, and reports user actions as Map.Event values on a relay. The init block
 * inflates the layout and waits for the GoogleMap asynchronously; only after setupMapObject runs
 * do camera-idle, marker-click and button clicks feed events. A render that arrives before the map
 * exists skips its map calls through the nullable map field. Each render clears the map and
 * redraws every marker from state. Top-level helpers convert between the app's location types and
 * LatLng and derive a zoom level from a radius.
 */
package com.talsatro.perfectgym.clubs.map

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.LocationArea
import com.talsatro.perfectgym.data.MapClubItem
import com.talsatro.perfectgym.databinding.MapViewBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.getMapSingle
import com.talsatro.perfectgym.util.throttledClicks
import com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import kotlin.math.min

class MapView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) :
    FrameLayout(
        context,
        attributeSet
    ),
    PGView<Map.State, Map.Event> {
    /**
     * PublishRelay delivers only to current subscribers and replays nothing, so events emitted
     * before anyone subscribes are lost.
     */
    override val events: Relay<Map.Event> = PublishRelay.create()

    private var map: GoogleMap? = null
    /**
     * Read by the my-location button; stays null until a state with a user location is rendered.
     */
    private var lastUserLocation: LatLng? = null
    /**
     * Makes the camera jump to the user only on the first rendered location; later renders just
     * move the marker.
     */
    private var isUserLocated: Boolean = false
    private val binding: MapViewBinding
    /**
     * Copied from the latest state before renderItems so that renderItem can choose the pin icon
     * for the selected club.
     */
    private var selectedClubId: Long? = null

    init {
        inflate(
            R.layout.map_view,
            true
        )
        binding = MapViewBinding.bind(this)
        // The cast requires the view's context to be an Activity whose layout holds a MapFragment
        // with id mapFragment; otherwise the cast throws.
        val mapFragment = (context as Activity).fragmentManager
            .findFragmentById(R.id.mapFragment) as MapFragment

        mapFragment.getMapSingle()
            .subscribeForever(::setupMapObject)
    }

    private fun setupMapObject(googleMap: GoogleMap) {
        map = googleMap.apply {
            setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    context,
                    R.raw.map_style
                )
            )
            with(uiSettings) {
                isCompassEnabled = true
                isMyLocationButtonEnabled = false
                isMapToolbarEnabled = false
            }
            isBuildingsEnabled = true
            isMyLocationEnabled = false

            uiSettings.isRotateGesturesEnabled = false

            // Each time the camera stops moving, the visible region is converted to a LocationArea
            // and sent as a CameraChange event.
            getCameraIdleEvents(this)
                .map { getArea(projection.visibleRegion) }
                .map { Map.Event.CameraChange(it) }
                .subscribeForever(events)

            // Only club markers carry a Long tag (set in renderItem), so taps on the user-location
            // marker emit nothing. Returning true consumes the tap, which suppresses the default
            // info window and camera move.
            setOnMarkerClickListener { marker ->
                (marker?.tag as? Long)
                    ?.let { Map.Event.SelectClub(it) }
                    ?.let { events.accept(it) }
                true
            }
        }

        binding.myLocationButton
            .throttledClicks()
            .subscribeForever {
                lastUserLocation
                    ?.let { animateToLocation(it) }
            }

        binding.listButton
            .throttledClicks()
            .map { Map.Event.ChooseList }
            .subscribeForever(events)
        binding.filterButton
            .throttledClicks()
            .map { Map.Event.ChooseFilter }
            .subscribeForever(events)
    }

    override fun render(state: Map.State?) {
        with(binding.filterButton) {
            setVisible(state?.isFilterEnabled ?: false)
        }
        selectedClubId = state?.selectedClubId
        renderItems(state?.mapClubItems ?: emptyList())
        // The radius is capped at DEFAULT_RADIUS: a scale of 20000 stays 20000, a scale of 80000
        // becomes 50000, and a missing scale gives 50000.
        val radius = min(
            state?.scale ?: DEFAULT_RADIUS,
            DEFAULT_RADIUS
        )
        // Runs after renderItems because map.clear() there also removes the previous user-location
        // marker.
        state?.userLocation?.also { renderUserLocation(it, radius) }
    }

    private fun renderItems(items: List<MapClubItem>) {
        // Removes every marker and circle, so each render rebuilds the map from state alone.
        map?.clear()
        items
            .forEach(::renderItem)
    }

    private fun renderUserLocation(userLocation: Location, radiusMeters: Double = DEFAULT_RADIUS) {
        if (!isUserLocated) {
            isUserLocated = true
            animateToLocation(getLatLng(userLocation), radiusMeters)
        }
        // Updated on every render, unlike the one-time camera move above.
        lastUserLocation = getLatLng(userLocation)
        map?.addMarker(
            MarkerOptions()
                .icon(fromResource(R.drawable.ic_map_my_location))
                .anchor(
                    0.5f,
                    0.73f
                )
                .zIndex(MY_LOCATION_Z_INDEX)
                .position(getLatLng(userLocation))
        )
    }

    private fun renderItem(mapClubItem: MapClubItem) {
        addMarker(
            mapClubItem,
            if (selectedClubId == null || selectedClubId != mapClubItem.id) {
                IconProperties(
                    R.drawable.ic_map_club,
                    Pair(
                        0.5f,
                        1f
                    ),
                    -mapClubItem.location.latitude.toFloat()
                )
            } else {
                IconProperties(
                    R.drawable.ic_map_pin,
                    Pair(
                        0.5f,
                        0.73f
                    ),
                    SELECTED_ITEM_Z_INDEX
                )
            }
        )
            ?.tag = mapClubItem.id
    }

    /**
     * Returns null when the map is not ready yet, so the tag assignment in renderItem is skipped.
     */
    private fun addMarker(
        clubItem: MapClubItem,
        iconProperties: IconProperties
    ): Marker? = map?.addMarker(
        MarkerOptions()
            .title(clubItem.name)
            .snippet(clubItem.address)
            .icon(fromResource(iconProperties.icon))
            .anchor(
                iconProperties.anchor.first,
                iconProperties.anchor.second
            )
            .zIndex(iconProperties.zIndex)
            .position(getLatLng(clubItem.location))
    )

    private fun animateToLocation(latLng: LatLng, radiusMeters: Double = DEFAULT_RADIUS) =
        map?.let { it.animateCamera(newLatLngZoom(latLng, calculateZoomLevel(it, latLng, radiusMeters))) }

    companion object {
        private const val DEFAULT_RADIUS = 50000.0
        private const val MY_LOCATION_Z_INDEX = 2000f
        private const val SELECTED_ITEM_Z_INDEX = MY_LOCATION_Z_INDEX / 2
    }
}

// Measures the radius with a temporary circle and turns it into a zoom level that fits it.
internal fun calculateZoomLevel(
    map: GoogleMap,
    latLng: LatLng,
    radiusMeters: Double
): Float {
    // Example: a radius of 500 m gives scale 1 and zoom 16. A radius of 50000 m gives scale 100
    // and zoom 16 - log2(100) ≈ 9.36. Each doubling of the radius lowers the zoom by one.
    val tempCircle = map.addCircle(
        CircleOptions()
            .center(LatLng(latLng.latitude, latLng.longitude))
            .radius(radiusMeters)
    )
    val radius = tempCircle.radius
    val scale = radius / 500
    val zoomLevel = 16 - Math.log(scale) / Math.log(2.0)
    val value = zoomLevel.toFloat()
    // The circle only supplies its radius and is removed before returning, so it never stays on
    // the map.
    tempCircle.remove()

    return value
}


/**
 * Each call installs a new idle listener on the map, which replaces any previous one.
 */
internal fun getCameraIdleEvents(map: GoogleMap): Observable<Unit> =
    Observable.create<Unit> { emitter ->
        map.setOnCameraIdleListener { emitter.onNext(Unit) }
    }

/**
 * The visible bounds become a LocationArea built from the southwest and northeast corners, in that
 * order.
 */
internal fun getArea(visibleRegion: VisibleRegion) =
    with(visibleRegion.latLngBounds) {
        LocationArea(
            getLocation(southwest),
            getLocation(northeast)
        )
    }


private fun getLocation(latLng: LatLng) = with(latLng) {
    Location(
        latitude,
        longitude
    )
}

/**
 * Copies only latitude and longitude, the same two fields getLocation reads back.
 */
internal fun getLatLng(location: Location) = LatLng(
    location.latitude,
    location.longitude
)
