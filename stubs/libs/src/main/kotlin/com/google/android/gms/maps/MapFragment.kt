// Stand-in for Play Services' map fragment, which needs Google's services and a map renderer on the
// device: a plain frame that shows each marker as a tappable label at its place on the map.
package com.google.android.gms.maps

import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class MapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val waiting = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        map = GoogleMap(view as FrameLayout)
        view.post { waiting.forEach { it.onMapReady(map!!) }; waiting.clear() }
    }

    /** Hands the map on once the fragment's view exists, on the main thread. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        val ready = map
        if (ready == null) waiting += callback else ready.frame.post { callback.onMapReady(ready) }
    }
}
