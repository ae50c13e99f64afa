/*
 * Renders the class-details State into an inflated layout and turns taps, pull-to-refresh and
 * dialog answers into ClassesDetails events. The init block maps each child view's or dialog's
 * event stream to an Event and merges them into the public events relay. Read-more, collapse and
 * back taps are handled locally and emit nothing. render copies each part of the State into its
 * view or dialog and caches the details, so later Cancel taps can build an unbooking event from
 * them. The screen owns its four dialogs and updates them on every render.
 */
package com.talsatro.perfectgym.classes.details

import com.talsatro.perfectgym.data.TrainerItem
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.classes.ClassBookingDialog
import com.talsatro.perfectgym.classes.ClassesDetailsBoxView
import com.talsatro.perfectgym.classes.asBoxState
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.classes.details.ClassesDetails.Event
import com.talsatro.perfectgym.classes.details.ClassesDetails.State
import com.talsatro.perfectgym.classes.details.participants.ParticipantsIcons
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.databinding.ClassesDetailsScreenBinding
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.util.screenWidthPx
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.loadImageWithSpinner
import com.talsatro.perfectgym.util.setString
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.views.SnackBarView
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.views.dialog.pt.PtCancellingDialog
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingDialog
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

/**
 * A null trainer gives a null box state. A missing photo URL becomes an empty string.
 */
internal fun TrainerItem?.toTrainerBoxState() = if (this != null) ClassesDetailsTrainerBoxView.State(displayName, photoUrl
        ?: "", position, isFavourite) else null

class ClassesDetailsScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<State, Event> {

    /**
     * PublishRelay has no replay, so only subscribers that are present at emission time receive an
     * event.
     */
    override val events: Relay<Event> = PublishRelay.create()

    private val bookingDialog = ClassBookingDialog(context)
    private val classReminderDialog = ConfirmationDialog(context)
    private val ptOverlappingDialog = PtOverlappingDialog(context)
    private val ptCancellingDialog = PtCancellingDialog(context)

    /**
     * Property initializers and init blocks run in declaration order. The layout must be inflated
     * here, before binding below binds to its child views.
     */
    init {
        inflate(R.layout.classes_details_screen, true)
    }

    private val binding = ClassesDetailsScreenBinding.bind(this)

    /**
     * Set on every render. The Cancel stream reads it with !!, so a Cancel tap needs a render with
     * non-null classesDetails to have happened first, or it throws.
     */
    private var details: FullClassesDetails? = null

    val bottomNavigationBar: BottomNavigationBar
        get() = binding.bottomNavigation

    init {
        val openPrivacySettingsS = binding.classesDetailsSnackBar.events
                .ofType(SnackBarView.Event.ButtonClick::class.java)
                .map { Event.OpenPrivacySettings }
        val chooseTrainerS = binding.classesDetailsTrainerBox.events
                .ofType(ClassesDetailsTrainerBoxView.Event.ShowTrainerDetails::class.java)
                .map { Event.ShowTrainerDetails }
        // The dialog's confirm and cancel buttons become the booking flow's Answer(true) and
        // Answer(false).
        val bookingDialogEvents = bookingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> ClassesBookingFlow.Event.Answer(true)
                CancelDialogEvent -> ClassesBookingFlow.Event.Answer(false)
            }
        }
        val cancelBookingS = binding.classesDetailsBox.events
                .ofType(ClassesDetailsBoxView.Event.Cancel::class.java)
                .map { ClassesBookingFlow.Event.StartUnbooking(details!!) }
        // Unbooking starts and booking dialog answers share one ClassesBooking wrapper.
        val bookingEventS = Observable.merge(cancelBookingS, bookingDialogEvents)
                .map { Event.ClassesBooking(it) }
        val joinStreamEventS = binding.classesDetailsBox.events
                .ofType(ClassesDetailsBoxView.Event.JoinStream::class.java)
                .map { Event.JoinStream }
        val changeIsFavouriteS = binding.classesDetailsBox.events
                .ofType(ClassesDetailsBoxView.Event.ChangeIsFavourite::class.java)
                .map { Event.ChangeIsFavourite }
        // Confirming the reminder prompt opens the reminder settings. Declining only hides the
        // prompt.
        val reminderDialogEventS = classReminderDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> Event.OpenClassReminderSettings
                CancelDialogEvent -> Event.HideClassReminderDialog
            }
        }
        // Here the confirm button keeps the personal training and just hides the dialog. The
        // cancel button requests cancelling the overlapping session.
        val ptOverlappingDialogEventS = ptOverlappingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> Event.HideOverlappingPtDialog
                CancelDialogEvent -> Event.CancelOverlappingPt
            }
        }
        val ptCancellingDialogEventS = ptCancellingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> Event.PtCancelling(PtCancellingFlow.Event.UserConfirmation(true))
                CancelDialogEvent -> Event.PtCancelling(PtCancellingFlow.Event.UserConfirmation(false))
            }
        }
        val participantsIconsEvents = binding.participantsIcons.events
        val classesDetailsParticipantsInfo = binding.classesDetailsParticipantsInfo
        // A tap on the icons or on the participants info label both request the participant
        // chooser.
        val chooseParticipantsS = Observable.merge(participantsIconsEvents, classesDetailsParticipantsInfo.throttledClicks()).map { Event.ChooseParticipants }
        val refreshDetailsS = binding.swipeToRefreshClassesDetails.throttledRefreshes().map { Event.RefreshDetails }
        val confirmBookingEventS = binding.classesDetailsBox.events.ofType(ClassesDetailsBoxView.Event.Confirm::class.java)
                .map { Event.BookClassesClicked }

        // Every mapped stream feeds the single events relay that the model consumes.
        Observable.mergeArray(
                bookingEventS,
                changeIsFavouriteS,
                chooseParticipantsS,
                chooseTrainerS,
                joinStreamEventS,
                openPrivacySettingsS,
                refreshDetailsS,
                reminderDialogEventS,
                ptOverlappingDialogEventS,
                ptCancellingDialogEventS,
                confirmBookingEventS
        ).subscribeForever(events)

        // Expands the description fully and swaps the read-more link for the collapse link.
        binding.classesDetailsReadMoreText.throttledClicks().subscribeForever {
            binding.classesDetailsAboutText.maxLines = Int.MAX_VALUE
            binding.classesDetailsReadMoreText.visibility = GONE
            binding.classesDetailsCollapseText.visibility = VISIBLE
        }

        // Restores the line limit from the descriptionViewMaxLines resource and swaps the links
        // back.
        binding.classesDetailsCollapseText.throttledClicks().subscribeForever {
            binding.classesDetailsAboutText.maxLines = resources.getInteger(R.integer.descriptionViewMaxLines)
            binding.classesDetailsCollapseText.visibility = GONE
            binding.classesDetailsReadMoreText.visibility = VISIBLE
        }

        // Only works when the context is an Activity. Otherwise the tap does nothing.
        binding.classesDetailsBackButton.throttledClicks().subscribeForever {
            (context as? Activity)?.onBackPressed()
        }
    }

    /**
     * Dismisses only the booking and reminder dialogs when the screen leaves the window.
     */
    override fun onDetachedFromWindow() {
        bookingDialog.dismiss()
        classReminderDialog.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * A null state renders an idle screen: snackbar hidden, not refreshing, no details, no
     * trainer, and every dialog given null.
     */
    override fun render(state: State?) {
        binding.classesDetailsSnackBar.render(SnackBarView.State(
                isVisible = state?.notifyProfileHidden ?: false,
                snackbarText = DI.translate(R.string.android_profile_is_hidden),
                snackbarColor = R.color.snackbar_background
        ))
        binding.swipeToRefreshClassesDetails.isRefreshing = state?.isAppBusy == true
        details = state?.classesDetails
        binding.classesDetailsImage.loadImageWithSpinner(details?.photoUrl, R.drawable.classes_details_image, centerCrop = true, width = context.screenWidthPx)
        binding.classesDetailsAboutText.setString(details?.description.orEmpty())
        // The whole about section is hidden when the description is null or empty.
        binding.classesDetailsAboutInfo.setVisible(!details?.description.isNullOrEmpty())
        // The read-more link shows only when the text reaches its line limit and the last laid-out
        // line is ellipsized.
        with(binding.classesDetailsAboutText) {
            binding.classesDetailsReadMoreText.setVisible(lineCount >= maxLines && hasEllipsis())
        }
        // The box always gets an action button and an enabled favourite toggle. The rating shows
        // only when classesRatingEnabled is true.
        binding.classesDetailsBox.render(details.asBoxState(
                withButton = true,
                isRatingVisible = state?.classesRatingEnabled ?: false,
                isIsFavouriteEnabled = true))
        binding.classesDetailsTrainerBox.render(state?.trainer.toTrainerBoxState())
        // Each dialog is re-rendered from its flow state on every render, so the model decides
        // when it opens or closes.
        bookingDialog.render(state?.classesBookingFlowState)
        renderParticipants(state)
        renderClassReminderDialog(state?.showClassRemindersDialog == true)
        ptOverlappingDialog.render(state?.ptOverlappingInfo)
        ptCancellingDialog.render(state?.ptCancellingFlowState)
    }

    /**
     * Passing null instead of a dialog model is how the reminder prompt is hidden.
     */
    private fun renderClassReminderDialog(show: Boolean) {
        classReminderDialog.render(
                if (show)
                    confirmationDialog(
                            title = DI.translate(R.string.android_class_reminders_dialog_title),
                            cancelText = DI.translate(R.string.glossary_no),
                            confirmText = DI.translate(R.string.glossary_yes)
                    )
                else
                    null
        )
    }

    /**
     * The hidden count is attendeesCount minus the listed participants, and never below zero. For
     * example, 12 attendees with 5 listed gives 7 hidden. 3 attendees with 5 listed gives 0. When
     * showParticipants is false the list is empty, so all 12 count as hidden.
     */
    private fun renderParticipants(state: State?) {
        val attendeesLimit: Int? = details?.attendeesLimit
        val participants: List<DbClassesParticipant> = state?.run { if (showParticipants) participants else null } ?: listOf()
        val hiddenParticipantsAmount: Int = Math.max(0, (details?.attendeesCount ?: 0) - participants.size)
        binding.participantsIcons.render(ParticipantsIcons.State(participants, hiddenParticipantsAmount, attendeesLimit))
        // Must run after the icons render, because the info label copies the icons view's
        // resulting visibility.
        binding.classesDetailsParticipantsInfo.setVisible(binding.participantsIcons.isVisible)
    }

    /**
     * Always checks the about text's layout, whatever TextView it is called on. A null layout, as
     * before the first layout pass, counts as not ellipsized.
     */
    private fun TextView.hasEllipsis(): Boolean {
        val layout = binding.classesDetailsAboutText.layout
        return layout != null && layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0
    }
}
