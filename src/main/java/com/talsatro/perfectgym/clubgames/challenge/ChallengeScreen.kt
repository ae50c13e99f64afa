/*
 * Shows a challenge with an info tab, a leaderboard tab and a join button, and turns the user's
 * actions into Challenge events. The layout is inflated once when the binding is built, and init
 * then sets up the toolbar title, the tabs and the event stream before any render. render takes
 * the whole State each time and works out the challenge's state from state.currentTime. That one
 * value drives both the leaderboard header and who may stand on the podium. Every read tolerates
 * null, so a null state hides the loader and the join button.
 */
package com.talsatro.perfectgym.clubgames.challenge

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ChallengeScreenBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupSelectionsWith
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.widget.LeaderboardView
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import org.threeten.bp.Instant

class ChallengeScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<Challenge.State, Challenge.Event> {

    /**
     * A PublishRelay delivers only to subscribers present at emission time, so events sent before
     * anyone subscribes are not replayed.
     */
    override val events: Relay<Challenge.Event> = PublishRelay.create()

    /**
     * Inflates the layout attached to this view and then binds to the children already added; it
     * is declared before init, so it is ready when init uses it.
     */
    private val binding: ChallengeScreenBinding = run {
        this.inflate(R.layout.challenge_screen, true)
        ChallengeScreenBinding.bind(this)
    }

    init {
        binding.toolbar.setupTitle(R.string.android_club_games_challenge_title)
        binding.tabLayout.setupSelectionsWith(binding.oneOfLayout, R.string.android_club_games_challenge_info, R.string.android_club_games_challenge_leaderboard)
        // Join clicks are throttled to damp repeated taps, and both sources are forwarded into the
        // same events relay.
        Observable.merge(
            binding.challengeInfoView.events,
            binding.challengeJoinButton.throttledClicks().map { Challenge.Event.ChooseChallengeJoinEvent }
        ).subscribeForever(events)
    }

    override fun render(state: Challenge.State?) {
        binding.renderChallenge(state?.challengeDetails?.challenge?.value, state?.currentTime)
        // Example: if the challenge's start date is after currentTime, this is NOT_STARTED, which
        // gives the "starts soon" header and no podium places; a null state gives null here.
        val challengeState = state?.challengeDetails?.challenge?.value?.getState(state.currentTime)
        binding.loader.roundLoader.setVisible(state?.isInProgress.orFalse())
        binding.challengeInfoView.render(state)
        binding.challengeLeaderboardView.render(
            LeaderboardView.State(
                name = state?.challengeDetails?.challenge?.value?.name,
                description = challengeState?.getText(),
                users = state?.challengeDetails?.participants?.toLeaderboardUsers(challengeState).orEmpty()
            )
        )
    }

    val toolbar: Toolbar
        get() = binding.toolbar

    private fun ChallengeScreenBinding.renderChallenge(challenge: com.talsatro.perfectgym.data.Challenge?, time: Instant?) {
        // Visible only when the type is exactly "Available"; a null challenge or type yields
        // false.
        challengeJoinButton.setVisible(challenge?.type?.equals("Available").orFalse())
        // Tab 1 is the second tab set up in init (leaderboard); before the start it is relabelled
        // as participants, and every other state restores the leaderboard label.
        tabLayout.getTabAt(1)?.apply {
            text = DI.translate(
                if (challenge?.getState(time) == ChallengeState.NOT_STARTED) R.string.android_club_games_participants
                else R.string.android_club_games_challenge_leaderboard
            )
        }
    }
}
