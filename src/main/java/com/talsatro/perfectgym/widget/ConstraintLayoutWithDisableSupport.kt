/*
 * Draws the layout and its children in grayscale while disabled is true. Each draw pass opens an
 * offscreen layer whose paint carries a colour-matrix filter and lets normal drawing fill it. It
 * then restores, so the layer is composited through the filter.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintLayoutWithDisableSupport @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var disabled: Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    // Grayscale filter applied while the layout is disabled
    private val paint = Paint().apply {
        // The first three rows give the same weighted sum of R, G and B to every output colour
        // channel, and the fourth row keeps alpha; for example, opaque pure red at 255 becomes
        // about 76 in each channel.
        val array = floatArrayOf(
            0.299f,
            0.587f,
            0.114f,
            0f,
            0f,
            0.299f,
            0.587f,
            0.114f,
            0f,
            0f,
            0.299f,
            0.587f,
            0.114f,
            0f,
            0f,
            0f,
            0f,
            0f,
            1f,
            0f
        )
        val matrix = ColorMatrix()
        matrix.set(array)
        colorFilter = ColorMatrixColorFilter(matrix)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (disabled) {
            canvas?.saveLayer(null, paint)
        }

        super.dispatchDraw(canvas)

        if (disabled) {
            canvas?.restore()
        }
    }

    override fun draw(canvas: Canvas?) {
        if (disabled) {
            canvas?.saveLayer(null, paint)
        }

        super.draw(canvas)

        if (disabled) {
            canvas?.restore()
        }
    }
}
