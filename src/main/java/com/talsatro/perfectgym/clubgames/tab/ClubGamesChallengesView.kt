/*
 * Shows club-game challenges in three recycler lists: active, available and past. render copies
 * each list from the state into a mutable list the view owns. It then shows or hides that list's
 * header and recycler, and shows an empty-state view when all three lists are empty. The adapters
 * are built once over those same list instances, so replacing their contents and calling
 * notifyDataSetChanged is enough to refresh them. When a holder binds, it reads currentTime and
 * currentUnits from the outer view, and a click on a row emits a ChooseChallengeEvent carrying
 * that challenge's id into events.
 */
package com.talsatro.perfectgym.clubgames.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearSnapHelper
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.ClubGames
import com.talsatro.perfectgym.data.ActiveChallenge
import com.talsatro.perfectgym.data.AvailableChallenge
import com.talsatro.perfectgym.data.PastChallenge
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.databinding.ChallengeItemActiveBinding
import com.talsatro.perfectgym.databinding.ChallengeItemAvailableBinding
import com.talsatro.perfectgym.databinding.ChallengeItemPastBinding
import com.talsatro.perfectgym.databinding.ClubGamesChallengesTabBinding
import com.talsatro.perfectgym.units.formatTarget
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.duration
import com.talsatro.perfectgym.util.formatted
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toInstant
import com.jakewharton.rxrelay2.PublishRelay
import org.threeten.bp.Instant

class ClubGamesChallengesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs), PGView<ClubGames.State, ClubGames.Event> {

    /**
     * Outgoing event stream; a PublishRelay hands each event only to the subscribers present at
     * that moment and keeps nothing for later ones.
     */
    override val events = PublishRelay.create<ClubGames.Event>()

    /**
     * These lists are shared with the adapters created in initRecyclers, so they are changed in
     * place and never reassigned; a new list would not reach the adapters.
     */
    private val activeChallenges = mutableListOf<ActiveChallenge>()
    private val availableChallenges = mutableListOf<AvailableChallenge>()
    private val pastChallenges = mutableListOf<PastChallenge>()

    /**
     * Stays null until a state carries a time; while it is null, the time-remaining labels in
     * active and available rows get null text.
     */
    private var currentTime: Instant? = null
    /**
     * Falls back to a default Units() whenever the state or its units is null.
     */
    private var currentUnits = Units()

    private val binding: ClubGamesChallengesTabBinding

    /**
     * The order is required: the layout must be inflated into this view before bind can find its
     * children, and binding must be set before initRecyclers reads it.
     */
    init {
        inflate(R.layout.club_games_challenges_tab, true)
        binding = ClubGamesChallengesTabBinding.bind(this)
        initRecyclers()
    }

    private fun initRecyclers() {
        with(binding) {
            activeChallengesRecycler.adapter = basicAdapterWithConstructors(activeChallenges) {
                R.layout.challenge_item_active to { view -> ActiveChallengeHolder(view) }
            }
            // Only the active list snaps, settling its scroll on the item nearest the center.
            LinearSnapHelper().attachToRecyclerView(activeChallengesRecycler)
            availableChallengesRecycler.adapter =
                basicAdapterWithConstructors(availableChallenges) {
                    R.layout.challenge_item_available to { view -> AvailableChallengeHolder(view) }
                }
            pastChallengesRecycler.adapter = basicAdapterWithConstructors(pastChallenges) {
                R.layout.challenge_item_past to { view -> PastChallengeHolder(view) }
            }
        }
    }

    /**
     * A null state clears all three lists, time and units, so the empty-state view appears. Time
     * and units are set before the lists so that rows bound after the refresh read the new values.
     */
    override fun render(state: ClubGames.State?) {
        currentTime = state?.currentTime
        currentUnits = state?.units ?: Units()
        renderActiveChallenges(state?.activeChallenges)
        renderAvailableChallenges(state?.availableChallenges)
        // Past challenges are defaulted to empty here, while the other two lists are defaulted
        // inside their own renderers.
        renderPastChallenges(state?.pastChallenges ?: emptyList())
        // This checks the backing lists after replacement; for example, one active challenge and
        // no others keeps the empty state hidden.
        binding.challengesEmptyState.setVisible(
            availableChallenges.isEmpty() && activeChallenges.isEmpty() && pastChallenges.isEmpty()
        )
    }

    /**
     * Null input counts as empty, and the header and the recycler are always shown or hidden
     * together.
     */
    private fun renderActiveChallenges(newActiveChallenges: List<ActiveChallenge>?) {
        with(binding) {
            activeChallenges.replaceWith(newActiveChallenges ?: emptyList())
            val areActiveChallengesVisible = activeChallenges.isNotEmpty()
            activeChallengesHeader.setVisible(areActiveChallengesVisible)
            activeChallengesRecycler.setVisible(areActiveChallengesVisible)
            // Redraws the whole list, since the list is replaced without any per-item diff.
            activeChallengesRecycler.adapter?.notifyDataSetChanged()
        }
    }

    private fun renderAvailableChallenges(newAvailableChallenges: List<AvailableChallenge>?) {
        with(binding) {
            availableChallenges.replaceWith(newAvailableChallenges ?: emptyList())
            val areAvailableChallengesVisible = availableChallenges.isNotEmpty()
            availableChallengesHeader.setVisible(areAvailableChallengesVisible)
            availableChallengesRecycler.setVisible(areAvailableChallengesVisible)
            availableChallengesRecycler.adapter?.notifyDataSetChanged()
        }
    }

    private fun renderPastChallenges(newPastChallenges: List<PastChallenge>) {
        with(binding) {
            pastChallenges.replaceWith(newPastChallenges)
            val arePastChallengesVisible = pastChallenges.isNotEmpty()
            pastChallengesHeader.setVisible(arePastChallengesVisible)
            pastChallengesRecycler.setVisible(arePastChallengesVisible)
            pastChallengesRecycler.adapter?.notifyDataSetChanged()
        }
    }

    private inner class ActiveChallengeHolder(itemView: View) : ViewHolderBinder<ActiveChallenge>(itemView) {
        private val binding = ChallengeItemActiveBinding.bind(itemView)
        override fun bind(item: ActiveChallenge) {
            with(binding) {
                // A missing percentage is shown as zero; null gives an empty bar and the label
                // "0%".
                val percent = item.completionPercentage ?: 0
                challengeItemActiveProgress.percent = percent
                challengeItemActiveProgressPercent.text = "$percent%"
                challengeItemActiveName.text = item.name
                challengeItemActiveRankValue.text = item.leaderboardPosition.toString()
                // Remaining time is the duration from now to the end date, formatted and placed
                // into the translated template.
                challengeItemActiveEndsValue.text = currentTime?.let { now ->
                    DI.translate(
                        R.string.android_club_games_challenges_active_item_left,
                        null,
                        (now to item.endDate.toInstant()).duration.formatted
                    )
                }
                // Shows the count followed by the plural word that DI.translate picks for that
                // count.
                challengeItemActiveParticipantsValue.text =
                    item.participantsCount.run { "$this ${DI.translate(R.plurals.glossary_participants, this)}" }
                // Clicks are throttled, and each one that passes becomes a ChooseChallengeEvent
                // with this row's id.
                root.throttledClicks()
                    .map { ClubGames.Event.ChooseChallengeEvent(item.id) }
                    .subscribeForever(events)
            }
        }
    }

    private inner class AvailableChallengeHolder(itemView: View) : ViewHolderBinder<AvailableChallenge>(itemView) {
        private val binding = ChallengeItemAvailableBinding.bind(itemView)
        override fun bind(item: AvailableChallenge) {
            with(binding) {
                challengeItemAvailableName.text = item.name
                // The description is built from the target activity, value and duration in days,
                // using the units captured in the last render.
                challengeItemAvailableDescription.text = item.targetActivityType
                    .formatTarget(item.targetActivityValue, item.durationInDays, currentUnits)
                challengeItemAvailableSignUpText.text = currentTime?.let { now ->
                    DI.translate(
                        R.string.android_club_games_challenges_available_item_sign_up,
                        null,
                        (now to item.signUpDueDateUtc.toInstant()).duration.formatted
                    )
                }
                // With a participant limit, both the count and the limit go into one translated
                // string; without one, the count uses the same plural wording as active rows.
                challengeItemAvailableParticipantsValue.text =
                    item.participantsLimit?.let { limit ->
                        DI.translate(
                            R.string.android_club_games_challenges_participants_count_and_limit,
                            null,
                            item.participantsCount, limit
                        )
                    } ?: item.participantsCount.run { "$this ${DI.translate(R.plurals.glossary_participants, this)}" }
                root.throttledClicks()
                    .map { ClubGames.Event.ChooseChallengeEvent(item.id) }
                    .subscribeForever(events)
            }
        }
    }

    private inner class PastChallengeHolder(itemView: View) : ViewHolderBinder<PastChallenge>(itemView) {
        private val binding = ChallengeItemPastBinding.bind(itemView)
        override fun bind(item: PastChallenge) {
            with(binding) {
                challengeItemPastName.text = item.name
                // A completed challenge gets the green icon, and any other gets the gray one.
                challengeItemPastIcon.setImageResource(
                    if (item.isCompleted) R.drawable.ic_completed_green else R.drawable.ic_not_completed_gray
                )
                challengeItemPastProgress.text = "${item.completionPercentage ?: 0}%"
                // A missing leaderboard position is shown as rank 1.
                challengeItemPastRank.text = DI.translate(
                    R.string.android_club_games_challenges_past_rank,
                    null,
                    item.leaderboardPosition ?: 1
                )
                // Past rows emit the same choose event as the other two kinds, so the receiver
                // cannot tell them apart by event type alone.
                root.throttledClicks()
                    .map { ClubGames.Event.ChooseChallengeEvent(item.id) }
                    .subscribeForever(events)
            }
        }
    }
}
