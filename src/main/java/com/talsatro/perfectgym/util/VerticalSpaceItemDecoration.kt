/*
 * RecyclerView decoration that adds a right-hand gap to items, sized from a dimension resource,
 * with the gap after the last item optional.
 */
package com.talsatro.perfectgym.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * horizontalSpaceWidth is a dimension resource id, converted to pixels on each offset query.
 */
internal class VerticalSpaceItemDecoration(
    private val horizontalSpaceWidth: Int,
    private val addAfterLast: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (addAfterLast) {
            outRect.right = view.context.resources.getDimensionPixelSize(horizontalSpaceWidth)
        } else if (parent.getChildAdapterPosition(view) != (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.right = view.context.resources.getDimensionPixelSize(horizontalSpaceWidth)
        }
    }
}
