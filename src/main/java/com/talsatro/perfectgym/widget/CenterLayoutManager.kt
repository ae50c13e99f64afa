/*
 * Extends a linear layout manager so that a smooth scroll to a position ends with the target item
 * centered in the list rather than just brought into view. The nested scroller swaps in its own
 * distance calculation and ignores the snap preference it is given.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
  : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

  /**
   * Each call builds a fresh scroller aimed at the position; the state argument is not used.
   */
  override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
    val smoothScroller = CenterSmoothScroller(recyclerView.context)
    smoothScroller.targetPosition = position
    startSmoothScroll(smoothScroller)
  }

  private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    // Scrolls so that the center of the view lines up with the center of the box.
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int):
      Int {
      val viewCenter = viewStart + (viewEnd - viewStart) / 2
      val boxCenter = boxStart + (boxEnd - boxStart) / 2
      // Example: a view spanning 100..300 has center 200 and a box spanning 0..1000 has center
      // 500, so 300 is returned and the view is moved 300 px toward the box end.
      return boxCenter - viewCenter
    }
  }
}
