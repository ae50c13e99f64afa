/*
 * Hosts the bottom navigation items. On construction every child of the inflated navigation layout
 * is treated as a nav item, and its clicks are turned into module-choice events pushed into
 * events. render then sets each item's active look and visibility from the state.
 */
package com.talsatro.perfectgym.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.bottombar.BottomBar.Event
import com.talsatro.perfectgym.bottombar.BottomBar.State
import com.talsatro.perfectgym.databinding.BottomNavigationBarBinding
import com.talsatro.perfectgym.util.views
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay

class BottomNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<State, Event> {

    override val events: PublishRelay<Event> = PublishRelay.create()

    private val binding: BottomNavigationBarBinding = BottomNavigationBarBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * Every child of navigationLayout must be a BottomNavigationItemView, because any other view
     * makes this cast throw while the bar is constructed.
     */
    private val itemViews: List<BottomNavigationItemView> =
        binding.navigationLayout.views.map { it as BottomNavigationItemView }

    init {
        itemViews.forEach { itemView ->
            itemView.throttledClicks()
                .map { Event.ChooseModule(itemView.module) }
                .subscribeForever(events)
        }
    }

    /**
     * A null state leaves every item inactive and hidden, since the visibility check falls back to
     * false.
     */
    override fun render(state: State?) {
        itemViews.forEach { itemView ->
            itemView.isActive = state?.selectedModule == itemView.module
            itemView.setVisible(state?.hiddenModules?.contains(itemView.module)?.not() ?: false)
        }
    }

    /**
     * The item's tag must spell a Module constant exactly, or valueOf throws. It is read on each
     * click and on each render.
     */
    private val BottomNavigationItemView.module: Module
        get() = Module.valueOf(this.tag.toString())
}
