/*
 * Shows the clubs available for a product filter and reports the club the user picks. The init
 * block inflates and binds the layout, titles the toolbar, and turns each club-list event into a
 * ChooseClub event on the events relay. render only passes the state's club items to the list.
 */
package com.talsatro.perfectgym.profile.products.filter

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.FilterClubScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class FilterClubScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), PGView<FilterClub.State, FilterClub.Event> {
    override val events: Relay<FilterClub.Event> = PublishRelay.create()
    private val binding: FilterClubScreenBinding
    val toolbar: Toolbar get() = binding.toolbar

    init {
        inflate(R.layout.filter_club_screen, true)
        binding = FilterClubScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_products_filter_available_clubs)
        binding.clubListView.events.map { FilterClub.Event.ChooseClub(it.clubId) }.subscribeForever(events)
    }

    override fun render(state: FilterClub.State?) {
        // A null state passes null on to the list view.
        binding.clubListView.render(state?.clubItems)
    }
}
