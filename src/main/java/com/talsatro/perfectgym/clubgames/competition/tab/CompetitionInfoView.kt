/*
 * A scrollable tab that shows a competition's details from Competition.State and turns the user's
 * taps into Competition.Event values. render fills the dashboard, the description, prizes and
 * rules sections, the points line, the tracking services and the leave button. It also opens or
 * closes the leave confirmation dialog. The init block merges the streams from the sections, the
 * dashboard, the leave button and the dialog into the single events relay.
 */
package com.talsatro.perfectgym.clubgames.competition.tab

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.clubgames.competition.Competition
import com.talsatro.perfectgym.data.ClubGameDetailType
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.databinding.CompetitionInfoTabBinding
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.widget.FullProgressDashboard
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable.merge
import io.reactivex.rxkotlin.ofType

class CompetitionInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        NestedScrollView(context, attrs), PGView<Competition.State, Competition.Event> {

    /**
     * Being a PublishRelay, it passes each event only to subscribers present when the event is
     * emitted.
     */
    override val events: Relay<Competition.Event> = PublishRelay.create()

    private val confirmationDialog = ConfirmationDialog(context)
    /**
     * Inflates the layout attached to this view, then binds it. It is declared above init, so
     * binding is ready when init subscribes to its children.
     */
    private val binding = run {
        inflate(R.layout.competition_info_tab, true)
        CompetitionInfoTabBinding.bind(this)
    }

    /**
     * A null state still renders: every field reads as null, Units() is the fallback, and the
     * leave button and dialog are hidden.
     */
    override fun render(state: Competition.State?) {
        renderConfirmation(state)
        val competitionDetail = state?.competitionDetails?.competition?.value

        with(binding) {
            competitionDashboard.render(competitionDashboardState(competitionDetail, state?.currentTime, state?.units ?: Units()))

            competitionDescriptionSection.description = competitionDetail?.description
            competitionPrizesSection.description = competitionDetail?.prizes
            competitionRulesSection.description = competitionDetail?.regulations
            val prizePoints = competitionDetail?.prizePoints
            // The text is built only when prizePoints is non-null, and the line is hidden
            // otherwise.
            competitionInfoPoints.text = prizePoints?.let {
                DI.translate(R.string.android_club_games_detail_points_to_your_perfect_score, null, it)
            }
            competitionInfoPoints.setVisible(prizePoints != null)

            val trackingServices = state?.competitionDetails?.trackingServices
            competitionTrackingServices.render(trackingServices)
            competitionTrackingServices.setVisible(trackingServices != null)

            // Only a type exactly equal to "Active" shows the button; null or any other value
            // hides it.
            competitionLeaveButton.setVisible(state?.competitionDetails?.competition?.value?.type == "Active")
        }
    }

    private fun renderConfirmation(state: Competition.State?) {
        // The dialog gets confirmation only when the flag is true, and null when the flag is false
        // or the state is null.
        confirmationDialog.render(if (state?.isLeaveCompetitionDialogVisible == true) confirmation else null)
    }

    init {
        // Each section's events are tagged with that section's detail type, then wrapped in
        // ChooseDetail.
        val detailsEventS = merge(
                binding.competitionDescriptionSection.events.map { ClubGameDetailType.DESCRIPTION },
                binding.competitionPrizesSection.events.map { ClubGameDetailType.PRIZES },
                binding.competitionRulesSection.events.map { ClubGameDetailType.RULES })
                .map(Competition.Event::ChooseDetail)
        // Only ButtonClick events from the dashboard become Invite; other dashboard events are
        // dropped.
        val inviteEventS = binding.competitionDashboard.events
                .ofType<FullProgressDashboard.Event.ButtonClick>()
                .map { Competition.Event.Invite }
        val leaveEventS = binding.competitionLeaveButton.throttledClicks()
                .map { Competition.Event.Leave }
        // Cancel maps to CancelLeave and confirm maps to ConfirmLeave.
        val dialogEventS = confirmationDialog.events.map {
            when (it) {
                CancelDialogEvent -> Competition.Event.CancelLeave
                ConfirmDialogEvent -> Competition.Event.ConfirmLeave
            }
        }
        // The four streams are merged once, at construction, and forwarded into events.
        merge(detailsEventS, inviteEventS, leaveEventS, dialogEventS)
                .subscribeForever(events)
    }
}
