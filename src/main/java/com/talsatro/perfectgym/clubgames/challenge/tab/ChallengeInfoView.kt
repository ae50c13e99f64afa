/*
 * Renders a challenge's info tab from Challenge.State (dashboard, leave button, text sections,
 * points line and tracking services) and turns section taps, leave clicks, confirmation answers
 * and dashboard button clicks into Challenge.Event values on one relay. The event pipeline is
 * wired once in the second init block, while render may be called repeatedly with new or null
 * state; the drop confirmation dialog is driven by a state flag and dismissed when the view
 * detaches.
 */
package com.talsatro.perfectgym.clubgames.challenge.tab

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.challenge.Challenge
import com.talsatro.perfectgym.clubgames.challenge.Challenge.Event.CancelDropChallengeEvent
import com.talsatro.perfectgym.clubgames.challenge.Challenge.Event.ChooseChallengeDetailEvent
import com.talsatro.perfectgym.clubgames.challenge.Challenge.Event.ConfirmDropChallengeEvent
import com.talsatro.perfectgym.clubgames.challenge.Challenge.Event.DropChallengeEvent
import com.talsatro.perfectgym.clubgames.challenge.Challenge.Event.InviteEvent
import com.talsatro.perfectgym.data.ClubGameDetailType.DESCRIPTION
import com.talsatro.perfectgym.data.ClubGameDetailType.PRIZES
import com.talsatro.perfectgym.data.ClubGameDetailType.RULES
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.databinding.ChallengeInfoTabBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.widget.FullProgressDashboard.Event.ButtonClick
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class ChallengeInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
): NestedScrollView(context, attrs), PGView<Challenge.State, Challenge.Event> {

    private val binding: ChallengeInfoTabBinding
    private val confirmationDialog = ConfirmationDialog(context)

    init {
        inflate(R.layout.challenge_info_tab, true)
        binding = ChallengeInfoTabBinding.bind(this)
    }

    private lateinit var units: Units

    override fun render(state: Challenge.State?) {
        // A null state falls back to a default Units, so units is always set after the first
        // render.
        units = state?.units ?: Units()
        binding.challengeDashboard.render(
                dashboardState(state?.challengeDetails?.challenge?.value, state?.currentTime, units))
        // The leave button shows only when the challenge type equals "Active"; a missing challenge
        // hides it.
        binding.challengeLeaveButton.setVisible(state?.challengeDetails?.challenge?.value?.type == "Active")
        renderSections(state)
        renderConfirmation(state)
    }

    /**
     * Declared above the second init so the relay exists before the merged stream subscribes to
     * it; being a PublishRelay, it gives subscribers only events emitted after they subscribe.
     */
    override val events: Relay<Challenge.Event> = PublishRelay.create()

    /**
     * Init blocks run in declaration order, so binding is already set here; each section's events
     * become a ChooseChallengeDetailEvent carrying that section's detail type.
     */
    init {
        Observable.merge(
                binding.challengeDescriptionSection.events.map { DESCRIPTION },
                binding.challengeRulesSection.events.map { RULES },
                binding.challengePrizesSection.events.map { PRIZES }).map<Challenge.Event> {
            ChooseChallengeDetailEvent(it)
        }.mergeWith(binding.challengeLeaveButton.throttledClicks().map {
            DropChallengeEvent
        }).mergeWith(confirmationDialog.events.map {
            when (it) {
                CancelDialogEvent -> CancelDropChallengeEvent
                ConfirmDialogEvent -> ConfirmDropChallengeEvent
            }
        }).mergeWith(binding.challengeDashboard.events.ofType(ButtonClick::class.java).map {
            InviteEvent
        }
        ).subscribeForever(events)
    }

    /**
     * The dialog receives confirmation only when isDropChallengeDialogVisible is exactly true; a
     * null state or false flag passes null instead.
     */
    private fun renderConfirmation(state: Challenge.State?) = confirmationDialog
            .render(confirmation.takeIf { state?.isDropChallengeDialogVisible == true })

    private fun renderSections(state: Challenge.State?) {
        // Plain let rather than ?.let, so a null challenge still runs the block and clears every
        // section's description.
        state?.challengeDetails?.challenge?.value.let { challenge ->
            binding.challengeDescriptionSection.description = challenge?.description
            binding.challengePrizesSection.description = challenge?.prizes
            binding.challengeRulesSection.description = challenge?.regulations
            binding.challengeInfoPoints.let { infoPoints ->
                infoPoints.text = challenge?.prizePoints?.let {
                    DI.translate(R.string.android_club_games_detail_points_to_your_perfect_score, null, it)
                }
                // Text and visibility both follow prizePoints: a value such as 50 gives the
                // translated points line and shows it, while null hides it.
                infoPoints.setVisible(challenge?.prizePoints != null)
            }
            binding.challengeTrackingServices.let { trackingServices ->
                trackingServices.render(state?.challengeDetails?.trackingServices)
                // Tracking services are rendered even when null, then hidden in that case.
                trackingServices.setVisible(state?.challengeDetails?.trackingServices != null)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Dismissed before detaching so the dialog is not left showing after this view leaves its
        // window.
        confirmationDialog.dismiss()
        super.onDetachedFromWindow()
    }
}
