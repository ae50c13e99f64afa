/*
 * Builds the competition screen as a custom view that inflates its layout, links its tabs to the
 * info and leaderboard panes, and gathers user input into one event stream. Events from the info
 * view, throttled join clicks and team picker choices are merged and passed to subscribeForever
 * together with the events relay. The render method takes a whole State, which may be null, and
 * sets every child view from it, so each call redraws the full screen.
 */
package com.talsatro.perfectgym.clubgames.competition

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.TEAM_COMPETITION_ID
import com.talsatro.perfectgym.clubgames.competition.Competition.Event
import com.talsatro.perfectgym.clubgames.competition.Competition.State
import com.talsatro.perfectgym.databinding.CompetitionScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.widget.LeaderboardView
import com.talsatro.perfectgym.widget.PickTeam
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class CompetitionScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<State, Event> {

    /**
     * PublishRelay replays nothing, so only observers that are already subscribed receive an
     * event.
     */
    override val events: Relay<Event> = PublishRelay.create()

    val toolbar: Toolbar
        get() = binding.toolbar

    private val binding: CompetitionScreenBinding

    init {
        // The layout must be inflated into this view before binding, because bind looks up the
        // child views inside this and fails if they are absent.
        inflate(R.layout.competition_screen, true)
        binding = CompetitionScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_club_games_competition_title)
        binding.tabLayout.setupSelectionsWith(
            binding.oneOfLayout,
            R.string.android_club_games_competition_info,
            R.string.android_club_games_competition_leaderboard
        )
        // The when has no else branch, so it compiles only while it covers every picker event.
        // Cancel becomes HideTeamPicker, and a chosen team becomes TeamJoin carrying that team id.
        val pickTeamEvents = binding.pickTeamView.events.map {
            when (it) {
                PickTeam.Event.CancelClick -> Event.HideTeamPicker
                is PickTeam.Event.SelectTeam -> Event.TeamJoin(it.teamId)
            }
        }
        val joinEvents = binding.competitionJoinButton
            .throttledClicks()
            .map { Event.Join }
        // The three sources are merged and connected to events once, during init.
        subscribeForever(
            Observable.merge(
                binding.competitionInfoView.events,
                joinEvents,
                pickTeamEvents
            ), events
        )
    }

    /**
     * Every lookup is null-safe, so a null state hides the loader, the picker and the join button,
     * and leaves the leaderboard empty.
     */
    override fun render(state: State?) {
        val competition = state?.competitionDetails?.competition?.value
        binding.loader.roundLoader.setVisible((state?.isInProgress == true))
        binding.pickTeamView.setVisible((state?.showTeamPicker == true))
        binding.pickTeamView.render(competition?.name)
        val currentTime = state?.currentTime
        // Example: while currentTime is still null, isAvailableToJoin returns false. A null
        // competition also falls back to false, so the button stays hidden.
        val isAvailableToJoin = competition?.isAvailableToJoin(currentTime) ?: false
        binding.competitionJoinButton.setVisible(isAvailableToJoin)
        binding.competitionInfoView.render(state)
        binding.competitionLeaderboardView.render(
            LeaderboardView.State(
                competition?.name,
                competition?.getState(currentTime)?.text,
                state?.let {
                    it.competitionDetails
                        ?.participants
                        ?.toLeaderboardUsers(competition, it.units, it.selectedTeamId)
                } ?: emptyList(),
                competition?.id == TEAM_COMPETITION_ID
            )
        )
    }
}
