/*
 * Displays a class's participants in a vertical list under a toolbar, with swipe-to-refresh.
 * Construction inflates and binds the layout, wires swipe gestures into the events relay as
 * Refresh events and installs the adapter. render later pushes each state into that adapter and
 * drives the refresh spinner from isInProgress.
 */
package com.talsatro.perfectgym.classes.details.participants

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ClassesParticipantsScreenBinding
import com.talsatro.perfectgym.util.addVerticalDivider
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledRefreshes
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

internal class ClassesParticipantsScreen @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CoordinatorLayout(context, attrs),
    PGView<ClassesParticipants.State, ClassesParticipants.Event> {

    /**
     * A PublishRelay passes each event only to the subscribers present when it is emitted, so
     * refreshes swiped before anything subscribes are lost.
     */
    override val events: Relay<ClassesParticipants.Event> = PublishRelay.create()
    private val binding: ClassesParticipantsScreenBinding

    init {
        // The layout must be inflated into this view before bind can find its child views.
        inflate(R.layout.classes_participants_screen, attachToRoot = true)
        binding = ClassesParticipantsScreenBinding.bind(this)

        binding.toolbar.setupTitle(R.string.android_classes_participants_title)
        binding.classesParticipantsSwipeToRefresh.throttledRefreshes()
            .map { ClassesParticipants.Event.Refresh }
            .subscribeForever(events)

        setupRecycler()
    }

    fun getToolbar(): Toolbar = binding.toolbar

    private fun setupRecycler() {
        binding.classesParticipantsRecycler.run {
            adapter = ClassesParticipantsAdapter().apply { setHasStableIds(true) }
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            setHasFixedSize(true)
            addVerticalDivider()
        }
    }

    /**
     * The cast holds because setupRecycler installed a ClassesParticipantsAdapter during
     * construction.
     */
    override fun render(state: ClassesParticipants.State?) {
        (binding.classesParticipantsRecycler.adapter as ClassesParticipantsAdapter)
            .changeDataSet(state)

        // A null state, or one not in progress, hides the spinner.
        binding.classesParticipantsSwipeToRefresh.isRefreshing = state?.isInProgress == true
    }
}
