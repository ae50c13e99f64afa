/*
 * A screen view that inflates its layout and merges input from its dialogs, calendar, search
 * field, class list and pull-to-refresh into one stream of screen events. It also draws each
 * incoming State into the calendar, the list, the toolbar title and four dialogs. The calendar and
 * the list are wired to each other, so a day chosen in one is passed to the other. Every render
 * turns the refresh spinner on. It is set back to the stored in-progress flag only after both the
 * calendar and the list report RenderComplete.
 */
package com.talsatro.perfectgym.classes

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.bottombar.BottomNavigationBar
import com.talsatro.perfectgym.classes.Classes.Event
import com.talsatro.perfectgym.classes.Classes.Event.BookingAnswer
import com.talsatro.perfectgym.classes.Classes.Event.ChangeQuery
import com.talsatro.perfectgym.classes.Classes.Event.HideClassReminderDialog
import com.talsatro.perfectgym.classes.Classes.Event.HideOverlappingPtDialog
import com.talsatro.perfectgym.classes.Classes.Event.OpenClassReminderSettings
import com.talsatro.perfectgym.classes.Classes.Event.PtCancelling
import com.talsatro.perfectgym.classes.Classes.Event.PtStartCancelling
import com.talsatro.perfectgym.classes.Classes.Event.RefreshClasses
import com.talsatro.perfectgym.classes.Classes.Event.RenderComplete
import com.talsatro.perfectgym.classes.Classes.Event.SelectDay
import com.talsatro.perfectgym.classes.Classes.State
import com.talsatro.perfectgym.databinding.ClassesScreenBinding
import com.talsatro.perfectgym.pt.PtCancellingFlow
import com.talsatro.perfectgym.util.ClassesTag
import com.talsatro.perfectgym.util.applyGradientToTitle
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.orFalse
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.talsatro.perfectgym.views.dialog.CancelDialogEvent
import com.talsatro.perfectgym.views.dialog.ConfirmDialogEvent
import com.talsatro.perfectgym.views.dialog.confirmation.ConfirmationDialog
import com.talsatro.perfectgym.views.dialog.confirmation.confirmationDialog
import com.talsatro.perfectgym.views.dialog.pt.PtCancellingDialog
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingDialog
import com.jakewharton.rxbinding3.view.layoutChanges
import com.jakewharton.rxbinding3.widget.queryTextChanges
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import java.util.concurrent.TimeUnit

class ClassesScreen @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CoordinatorLayout(context, attrs), PGView<State, Event> {

    /**
     * A PublishRelay keeps no past values, so a subscriber only sees events sent after it
     * subscribes; the merged stream built in init is its only source.
     */
    override val events: Relay<Event> = PublishRelay.create()
    /**
     * Set by render and read later by the RenderComplete zip subscriber, so the spinner reflects
     * the state that was last rendered rather than the moment the views finish.
     */
    private var isInProgress = false
    private val classBookingDialog = ClassBookingDialog(context)
    private val classReminderDialog = ConfirmationDialog(context)
    private val ptOverlappingDialog = PtOverlappingDialog(context)
    private val ptCancellingDialog = PtCancellingDialog(context)
    private val binding: ClassesScreenBinding

    init {
        inflate(R.layout.classes_screen, true)
        binding = ClassesScreenBinding.bind(this)

        binding.toolbar.applyGradientToTitle()
        binding.collapsingToolbar.applyGradientToTitle()
        binding.searchView.queryHint =
            DI.translate(R.string.android_classes_query_hint)

        // Every later size or position change of the search view asks the collapsing toolbar to
        // lay out again; skip(1) drops only the first layout change.
        binding.searchView
            .layoutChanges()
            .skip(1)
            .subscribeForever { binding.collapsingToolbar.requestLayout() }


        // Calendar and list events are forwarded unfiltered, so their SelectDay and RenderComplete
        // events reach subscribers of events as well as the local wiring below.
        Observable.mergeArray(
            classBookingDialog.events
                .map {
                    // Confirm becomes BookingAnswer(true) and cancel becomes BookingAnswer(false).
                    when (it) {
                        ConfirmDialogEvent -> BookingAnswer(true)
                        CancelDialogEvent -> BookingAnswer(false)
                    }
                },
            binding.calendarView.events,
            binding.searchView
                .queryTextChanges()
                .skipInitialValue()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map { ChangeQuery(it.toString()) },
            binding.classesView.events,
            ptOverlappingDialog.events
                .map {
                    when (it) {
                        // On the overlapping-PT dialog, confirming only hides the dialog, while
                        // cancelling starts the PT cancelling flow.
                        ConfirmDialogEvent -> HideOverlappingPtDialog
                        CancelDialogEvent -> PtStartCancelling
                    }
                },
            ptCancellingDialog.events
                .map {
                    when (it) {
                        // Both answers are wrapped as a user confirmation for PtCancellingFlow,
                        // true for confirm and false for cancel.
                        ConfirmDialogEvent -> PtCancelling(
                            PtCancellingFlow.Event.UserConfirmation(
                                true
                            )
                        )
                        CancelDialogEvent -> PtCancelling(
                            PtCancellingFlow.Event.UserConfirmation(
                                false
                            )
                        )
                    }
                },
            binding.swipeToRefresh.throttledRefreshes()
                .map { RefreshClasses },
            classReminderDialog.events
                .map {
                    when (it) {
                        // Confirming opens the reminder settings, and cancelling hides the dialog.
                        ConfirmDialogEvent -> OpenClassReminderSettings
                        CancelDialogEvent -> HideClassReminderDialog
                    }
                }
        )
            .subscribeForever(events)

        // A day chosen in the calendar scrolls the class list to that date.
        binding.calendarView.events
            .ofType<SelectDay>()
            .map { it.date }
            .subscribeForever(binding.classesView::scrollToDate)

        // A day reported by the class list selects that date in the calendar. If a view also
        // reports the change it receives, this loop repeats.
        binding.classesView.events
            .ofType<SelectDay>()
            .map { it.date }
            .subscribeForever(binding.calendarView::selectDate)

        // Delay switching off the swipe refresh loader until both views render the data.
        // Although both views should render the data in the same frame it's not guaranteed.
        // Both views have to distinct observables to work.
        // - It won't work if we emit renders commands on the same one (the second one won't be received)
        // - Using debounce / throttle don't work either (the second item is the only one which is received)
        Observables.zip(
            binding.calendarView.events.ofType<RenderComplete>(),
            binding.classesView.events.ofType<RenderComplete>()
        )
            .subscribeForever {
                // zip pairs the nth RenderComplete from the calendar with the nth from the list.
                // After two renders, the spinner changes only once both views have sent two
                // completions.
                binding.swipeToRefresh.isRefreshing = isInProgress
            }
    }

    val toolbar: Toolbar get() = binding.toolbar

    val bottomNavigation: BottomNavigationBar get() = binding.bottomNavigation

    /**
     * A null state counts as not in progress and gives the default title. The dialogs also receive
     * null.
     */
    override fun render(state: State?) {
        isInProgress = state?.isInProgress.orFalse()
        // Turned on unconditionally. The zip in init later replaces this with isInProgress, so the
        // loader stays visible until both views have drawn the new data.
        binding.swipeToRefresh.isRefreshing = true
        binding.calendarView.render(state)
        binding.classesView.render(state)
        // The title uses the translated name of the current tag. With no state, no tag or no tag
        // name, it falls back to the translated default classes title.
        binding.collapsingToolbar.title = state?.currentTag?.name
            ?.let {
                ClassesTag
                    .getTag(it)
                    .translatedTag(DI.translate)
            }
            ?: DI.translate(R.string.android_classes_title)
        classBookingDialog.render(state?.bookingFlowState)
        renderClassReminderDialog(state?.showClassRemindersDialog.orFalse())
        ptOverlappingDialog.render(state?.ptOverlappingBox)
        ptCancellingDialog.render(state?.cancellingPtFlowState)
    }

    /**
     * The dialogs are closed before the view leaves the window, so none stays open after the
     * screen is gone.
     */
    override fun onDetachedFromWindow() {
        dismissDialogs()
        super.onDetachedFromWindow()
    }

    private fun dismissDialogs() {
        classBookingDialog.dismiss()
        classReminderDialog.dismiss()
        ptOverlappingDialog.dismiss()
        ptCancellingDialog.dismiss()
    }

    /**
     * A confirmation model is built only when the flag is true, with the title, "no" and "yes"
     * strings passed in that order; otherwise the dialog renders null.
     */
    private fun renderClassReminderDialog(showClassReminders: Boolean) {
        classReminderDialog.render(
            if (showClassReminders)
                confirmationDialog(
                    DI.translate(R.string.android_class_reminders_dialog_title),
                    DI.translate(R.string.glossary_no),
                    DI.translate(R.string.glossary_yes)
                )
            else null
        )
    }
}
