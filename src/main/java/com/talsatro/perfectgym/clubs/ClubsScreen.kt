/*
 * Android view for the clubs list that inflates its layout, exposes a few child views, and turns
 * pull-to-refresh gestures and list taps into Clubs.Event values on its events relay. render
 * pushes each Clubs.State into the list, the refresh spinner and the hosting activity's filter
 * option.
 */
package com.talsatro.perfectgym.clubs

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.ClubsScreenBinding
import com.talsatro.perfectgym.membershipbar.MembershipBarView
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ClubsScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs),
    PGView<Clubs.State, Clubs.Event> {

    /**
     * PublishRelay does not replay, so events emitted before anyone subscribes are lost.
     */
    override val events: Relay<Clubs.Event> = PublishRelay.create<Clubs.Event>()

    private val binding: ClubsScreenBinding

    val toolbar: Toolbar get() = binding.toolbar
    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation
    val clubsMembershipBar: MembershipBarView get() = binding.clubsMembershipBar

    init {
        // Inflation must come before bind, which looks up the child views inside this layout.
        inflate(R.layout.clubs_screen, true)
        binding = ClubsScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_clubs_title)
        Observable.merge(
            binding.swipeToRefresh.throttledRefreshes().map { Clubs.Event.RefreshClubs },
            binding.clubListView.events.map { Clubs.Event.ChooseClubDetails(it.clubId) }
        ).subscribeForever(events)
    }

    /**
     * A null state hides the filter option, passes null to the list and stops the spinner; the
     * filter flag is set only when the context is a ClubsActivity.
     */
    override fun render(state: Clubs.State?) {
        (context as? ClubsActivity)?.isFilterOptionVisible = state?.isFilterEnabled ?: false
        binding.clubListView.render(state?.clubItems)
        binding.swipeToRefresh.isRefreshing = state?.isInProgress == true
    }
}
