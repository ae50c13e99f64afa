/*
 * Android screen that hosts the challenges, competitions and team-competitions views behind a tab
 * layout. It merges their events and swipe-to-refresh gestures into one relay that others
 * subscribe to. `render` hands the same state to each child view, with one difference for the team
 * view.
 */
package com.talsatro.perfectgym.clubgames

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.databinding.ClubGamesScreenBinding
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

import io.reactivex.Observable

class ClubGamesScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CoordinatorLayout(context, attrs), PGView<ClubGames.State, ClubGames.Event> {

    /**
     * A `PublishRelay` does not replay past events, so a subscriber attached late misses anything
     * emitted earlier. The relay never terminates.
     */
    override val events: Relay<ClubGames.Event> = PublishRelay.create()

    private val binding: ClubGamesScreenBinding

    init {
        // Inflation has to come first, because `bind(this)` looks up child views that must already
        // be attached to this layout.
        inflate(R.layout.club_games_screen, true)
        binding = ClubGamesScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_club_games_title)
        binding.collapsingToolbar.applyGradientToTitle()
        // Tab titles appear in this order: challenges, competitions, team competitions.
        binding.tabLayout.setupSelectionsWith(
            binding.oneOfLayout,
            R.string.android_club_games_challenges,
            R.string.android_club_games_competitions,
            R.string.android_club_games_team_competitions
        )
        with(binding) {
            // Pull-to-refresh gestures become `RefreshClubGamesEvent`. They are merged with the
            // child views' own events, so every event reaches the same `events` relay.
            Observable.merge(
                swipeToRefresh.throttledRefreshes().map { ClubGames.Event.RefreshClubGamesEvent },
                clubGamesChallengesView.events,
                clubGamesCompetitionsView.events,
                clubGamesTeamCompetitionsView.events
            ).subscribeForever(events)
        }
    }

    val toolbar: Toolbar get() = binding.toolbar

    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation

    override fun render(state: ClubGames.State?) {
        with(binding) {
            // A null state, or one with `inProgress` false, stops the refresh spinner.
            swipeToRefresh.isRefreshing = state?.inProgress == true
            clubGamesChallengesView.render(state)
            clubGamesCompetitionsView.render(state)
            // The team view shows the team competition in the regular competition slot
            clubGamesTeamCompetitionsView.render(state?.copy(competition = state.teamCompetition))
        }
    }
}
