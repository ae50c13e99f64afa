/*
 * Shows the clubs map screen. It inflates its layout, merges events from the map view and the club
 * picker into one relay the model reads, and passes each state to both children.
 */
package com.talsatro.perfectgym.clubs.map

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.MapScreenBinding
import com.talsatro.perfectgym.membershipbar.MembershipBarView
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class MapScreen @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<Map.State, Map.Event> {

    /**
     * PublishRelay drops any event emitted before a subscriber is attached.
     */
    override val events: Relay<Map.Event> = PublishRelay
        .create<Map.Event>()

    val binding: MapScreenBinding

    init {
        inflate(
            R.layout.map_screen,
            attachToRoot = true
        )

        // Must follow inflate, because bind looks up the child views already attached to this
        // layout.
        binding = MapScreenBinding.bind(this)

        Observable.merge(
            binding.mapView.events,
            binding.clubPicker.events
        ).subscribeForever(events)
    }

    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation

    val clubsMapMembershipBar: MembershipBarView get() = binding.clubsMapMembershipBar

    /**
     * Both children get the same state, including null.
     */
    override fun render(state: Map.State?) {
        with(binding) {
            mapView.render(state)
            clubPicker.render(state)
        }
    }
}
