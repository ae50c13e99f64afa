/*
 * A custom view for picking a club filter. It inflates its layout into itself and forwards
 * emissions from the three option views as ChooseClubs events on its relay. On render, it checks
 * only the option that matches the state's filter.
 */
package com.talsatro.perfectgym.clubs.filter

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.databinding.ClubsFilterScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ClubsFilterScreen(context: Context, attrs: AttributeSet? = null) : CoordinatorLayout(context, attrs), PGView<ClubsFilter.State, ClubsFilter.Event> {

    /**
     * attachToRoot = true puts the layout's children under this view, so the binding is bound to
     * this view itself and not to an inflated child.
     */
    private val binding = run {
        inflate(R.layout.clubs_filter_screen, attachToRoot = true)
        ClubsFilterScreenBinding.bind(this)
    }
    val toolbar: Toolbar get() = binding.toolbar
    /**
     * A PublishRelay passes events only to current subscribers and never completes or errors, so
     * emissions made before anyone subscribes are lost.
     */
    override val events: Relay<ClubsFilter.Event> = PublishRelay.create()

    init {
        toolbar.setupTitle(R.string.android_clubs_filter_title)
        (Observable
                .merge(
                        binding.clubsFilterAllClubs.events.map { ClubsFilterType.ALL_CLUBS },
                        binding.clubsFilterMyMembership.events.map { ClubsFilterType.MY_MEMBERSHIP },
                        binding.clubsFilterFavouriteClubs.events.map { ClubsFilterType.FAVOURITES }
                )
                .map(ClubsFilter.Event::ChooseClubs)
                ).subscribeForever(events)
    }


    /**
     * A null state leaves all three options unchecked, because each comparison is then false.
     */
    override fun render(state: ClubsFilter.State?) {
        binding.clubsFilterAllClubs.isChecked = state?.filter == ClubsFilterType.ALL_CLUBS
        binding.clubsFilterMyMembership.isChecked = state?.filter == ClubsFilterType.MY_MEMBERSHIP
        binding.clubsFilterFavouriteClubs.isChecked = state?.filter == ClubsFilterType.FAVOURITES
    }
}
