/*
 * Linear layout manager whose smooth scrolls end with the target item aligned to the start of the
 * list, instead of scrolling only as far as needed.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class StartLayoutManager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // The RecyclerView state argument is not used; only the position drives the scroll.
        val smoothScroller = StartSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private class StartSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Only vertical alignment is overridden; horizontal snapping keeps the base default.
         */
        override fun getVerticalSnapPreference() = SNAP_TO_START
    }

}
