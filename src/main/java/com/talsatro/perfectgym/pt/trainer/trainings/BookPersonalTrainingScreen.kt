/*
 * Turns a BookPersonalTrainings.State into a list of bookable personal-training slots, a toolbar
 * title and several dialogs. It also turns user input into BookPersonalTrainings.Event values on a
 * single relay. Swipe-to-refresh, each slot's book button and the confirm or cancel answer of
 * every dialog are each mapped to an event and pushed into events. render refills the list that
 * backs the adapter, switches between the list and the empty group, and passes each dialog its own
 * part of the state. The top-level helpers build the dialog contents and the day-and-hour title
 * from that state.
 */
package com.talsatro.perfectgym.pt.trainer.trainings

import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.text.bold
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getDisplayTime
import com.talsatro.perfectgym.views.dialog.DialogState
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.TextStyle
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.classes.ClassBookingDialog
import com.talsatro.perfectgym.classes.booking.ClassesBookingFlow
import com.talsatro.perfectgym.data.PersonalTrainingSlot
import com.talsatro.perfectgym.data.displayStartTime
import com.talsatro.perfectgym.databinding.PersonalTrainingSlotItemBinding
import com.talsatro.perfectgym.databinding.TrainingsScreenBinding
import com.talsatro.perfectgym.pt.PtBookingFlow
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.util.ViewHolderBinder
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.basicAdapterWithConstructors
import com.talsatro.perfectgym.util.displayDuration
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.replaceWith
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.pt.PtBookingDialog
import com.talsatro.perfectgym.views.dialog.pt.PtCancellingDialog
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingDialog
import com.jakewharton.rxrelay2.PublishRelay

/**
 * Its texts are resolved through DI.translate once, when this top-level property is initialised,
 * and are then reused for every render.
 */
internal val buyProductState = DialogState<Nothing>(
        iconResId = R.drawable.ic_no_product,
        title = DI.translate(R.string.android_dialog_pt_buy_product_title),
        description = DI.translate(R.string.android_dialog_pt_buy_product_description),
        cancelText = DI.translate(R.string.android_dialog_pt_buy_product_cancel_button),
        confirmText = DI.translate(R.string.android_dialog_pt_buy_product_confirm_button)
)

/**
 * Returns null when the state or its classesOverlappingState is null. Otherwise the dialog title
 * is the user name and the description highlights the training name.
 */
internal fun BookPersonalTrainings.State?.toClassesOverlappingDialogState(): DialogState<*>? = this?.classesOverlappingState?.let {
    DialogState<Nothing>(
            R.drawable.upcoming_classes,
            title = it.userName,
            description = getOverlappingClassesDialogDescription(it.trainingName),
            cancelText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_cancel),
            confirmText = DI.translate(R.string.android_dialog_pt_overlapping_pt_button_confirm)
    )
}

/**
 * Produces "<part 1> <bold training name><part 3>". No space is added before part 3, so any
 * separator there must come from that translation.
 */
fun getOverlappingClassesDialogDescription(trainingName: String): Spannable = SpannableStringBuilder(DI.translate(R.string.android_dialog_pt_overlapping_class_description_1))
        .append(" ")
        .bold { append(trainingName) }
        .append(DI.translate(R.string.android_dialog_pt_overlapping_pt_description_3))

/**
 * For a Monday the 5th this gives the locale's short weekday name, e.g. "Mon 5, ", followed by
 * whatever getDisplayTime returns for this date-time.
 */
internal fun LocalDateTime.getDayAndHour(): String {
    val date = toLocalDate()
    return date.dayOfWeek.getDisplayName(TextStyle.SHORT, DI.provideLocale()) + " ${date.dayOfMonth}" + ", ${getDisplayTime()}"
}

class BookPersonalTrainingScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), PGView<BookPersonalTrainings.State, BookPersonalTrainings.Event> {

    /**
     * PublishRelay does not replay, so events emitted before anything subscribes are not
     * delivered.
     */
    override val events: PublishRelay<BookPersonalTrainings.Event> = PublishRelay.create()

    /**
     * Every dialog is created once with this view's context and reused; each render only feeds it
     * new state.
     */
    private val ptBookingDialog: PtBookingDialog = PtBookingDialog(context)
    private val ptBuyProductDialog: ConfirmationDialog = ConfirmationDialog(context)
    private val ptCancellingDialog: PtCancellingDialog = PtCancellingDialog(context)
    private val ptOverlappingDialog: PtOverlappingDialog = PtOverlappingDialog(context)

    private val classesBookingDialog: ClassBookingDialog = ClassBookingDialog(context)
    private val classesOverlappingDialog: ConfirmationDialog = ConfirmationDialog(context)

    /**
     * The adapter is built over this exact list instance, so render must change its contents in
     * place rather than assign a new list.
     */
    private val trainings: MutableList<PersonalTrainingSlot> = mutableListOf()
    private val binding: TrainingsScreenBinding

    val toolbar: Toolbar
        get() = binding.toolbar

    val bottomNavigation: BottomNavigationBar
        get() = binding.bottomNavigation

    init {
        inflate(R.layout.trainings_screen, true)
        binding = TrainingsScreenBinding.bind(this)

        with(binding) {
            trainingsSwipeToRefresh.throttledRefreshes().map { BookPersonalTrainings.Event.Refresh }.subscribeForever(events)

            // There is only one view type: the item is ignored, and every row uses the slot layout
            // with a PersonalTrainingSlotViewHolder.
            trainingsRecycler.adapter = basicAdapterWithConstructors(trainings) { _ ->
                R.layout.personal_training_slot_item to { view -> PersonalTrainingSlotViewHolder(view) }
            }

            trainingsRecycler.addVerticalDivider()
        }

        // The booking dialog's answer becomes a booking-flow UserConfirmation: true on confirm,
        // false on cancel.
        ptBookingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> BookPersonalTrainings.Event.PtBookingFlowEvent(PtBookingFlow.Event.UserConfirmation(true))
                CancelDialogEvent -> BookPersonalTrainings.Event.PtBookingFlowEvent(PtBookingFlow.Event.UserConfirmation(false))
            }
        }.subscribeForever(events)

        // On the overlapping-PT dialog, confirm only dismisses it, while cancel emits CancelPt.
        ptOverlappingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> BookPersonalTrainings.Event.DismissOverlappingPtDialog
                CancelDialogEvent -> BookPersonalTrainings.Event.CancelPt
            }
        }.subscribeForever(events)

        // The cancelling dialog's answer becomes a cancelling-flow UserConfirmation: true on
        // confirm, false on cancel.
        ptCancellingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> BookPersonalTrainings.Event.PtCancellingFlowEvent(PtCancellingFlow.Event.UserConfirmation(true))
                CancelDialogEvent -> BookPersonalTrainings.Event.PtCancellingFlowEvent(PtCancellingFlow.Event.UserConfirmation(false))
            }
        }.subscribeForever(events)

        // Same pattern as the PT overlap dialog: confirm dismisses the dialog, and cancel emits
        // CancelClasses.
        classesOverlappingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> BookPersonalTrainings.Event.DismissOverlappingClassesDialog
                CancelDialogEvent -> BookPersonalTrainings.Event.CancelClasses
            }
        }.subscribeForever(events)

        // The classes dialog's answer becomes a classes-booking-flow Answer with the matching
        // boolean.
        classesBookingDialog.events.map {
            when (it) {
                ConfirmDialogEvent -> BookPersonalTrainings.Event.ClassesBookingFlowEvent(ClassesBookingFlow.Event.Answer(true))
                CancelDialogEvent -> BookPersonalTrainings.Event.ClassesBookingFlowEvent(ClassesBookingFlow.Event.Answer(false))
            }
        }.subscribeForever(events)

        // Here cancel dismisses the dialog and confirm starts BuySession.
        ptBuyProductDialog.events.map {
            when (it) {
                CancelDialogEvent -> BookPersonalTrainings.Event.DismissBuySessionDialog
                ConfirmDialogEvent -> BookPersonalTrainings.Event.BuySession
            }
        }.subscribeForever(events)
    }

    override fun onDetachedFromWindow() {
        // The booking dialog is dismissed before the view leaves the window.
        ptBookingDialog.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * A null state clears the list, shows the empty group, stops the refresh spinner and sets an
     * empty title.
     */
    override fun render(state: BookPersonalTrainings.State?) = with(binding) {
        trainings.replaceWith(state?.trainings ?: emptyList())
        // Notifying a full data-set change makes every row rebind after each render, even when the
        // slots are unchanged.
        trainingsRecycler.adapter?.notifyDataSetChanged()
        // With no slots the swipe container is hidden, so the refresh gesture is only available
        // while the list has items.
        trainingsSwipeToRefresh.setVisible(trainings.isNotEmpty())
        trainingsSwipeToRefresh.isRefreshing = state?.isBusy.orFalse()
        trainingsNoTrainingsGroup.setVisible(trainings.isEmpty())
        toolbar.setupTitle(state?.dateTime?.getDayAndHour().orEmpty())

        ptOverlappingDialog.render(state?.ptOverlappingState)
        ptCancellingDialog.render(state?.ptCancellingFlowState)
        classesOverlappingDialog.render(state?.toClassesOverlappingDialogState())
        classesBookingDialog.render(state?.classesCancellingState)

        renderPtBookingDialogs(state?.ptBookingFlowState)
    }

    // A failed booking summary caused by a missing product swaps the booking dialog for the buy-product dialog
    private fun renderPtBookingDialogs(ptBookingFlowState: PtBookingFlow.State?) {
        (ptBookingFlowState as? PtBookingFlow.State.Summary)?.result?.let {
            // Only a Failure inside a Summary continues; a success result or any other flow state
            // falls through to the run block below.
            it as? FetchDataResult.Failure
        }?.let {
            // This is an exact string match. Any other failure code keeps the summary in the
            // booking dialog.
            if (it.code == "UserProductValidationError") {
                // The booking dialog is given null and the buy-product dialog gets
                // buyProductState, so the product prompt replaces the summary.
                ptBookingDialog.render(null)
                ptBuyProductDialog.render(buyProductState)
            } else {
                ptBookingDialog.render(ptBookingFlowState)
                ptBuyProductDialog.render(null)
            }
        } ?: run {
            // The booking dialog receives the flow state as it is, and the buy-product dialog is
            // given null.
            ptBookingDialog.render(ptBookingFlowState)
            ptBuyProductDialog.render(null)
        }
    }

    /**
     * It is an inner class so that its bind can push into the outer screen's events relay.
     */
    inner class PersonalTrainingSlotViewHolder(itemView: View) : ViewHolderBinder<PersonalTrainingSlot>(itemView) {

        val binding = PersonalTrainingSlotItemBinding.bind(itemView)

        override fun bind(item: PersonalTrainingSlot) = with(binding) {
            trainingStartTimeView.text = item.displayStartTime()
            trainingDurationView.text = item.displayDuration()
            trainingNameView.text = item.name
            trainingClubNameView.text = item.clubName
            // Each bind subscribes the button so that throttled taps emit SlotClicked carrying the
            // item bound at that moment.
            bookTrainingButton
                .throttledClicks()
                .map { BookPersonalTrainings.Event.SlotClicked(item) }
                .subscribeForever(events)
        }
    }
}
