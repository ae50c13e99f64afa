/*
 * Draws a circular progress ring: a full outline circle plus an arc whose sweep follows a percent
 * value, both stroked with round caps. Colors and stroke widths come from XML attributes or from
 * the public properties. Each setter rebuilds the matching Paint where needed and calls
 * invalidate, so the next onDraw uses current values.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.withStyledAttrArray
import kotlin.math.max

class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Not clamped: the sweep drawn is percent times 3.6 degrees, so 50 gives a half ring.
     */
    var percent: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    @ColorRes
    var progressColorRes: Int = R.color.colorSecondaryAccent
        set(value) {
            field = value
            progressPaint = createPaint(value, progressWidth)
            invalidate()
        }

    var progressWidth: Float = 10f
        set(value) {
            field = value
            progressPaint = createPaint(progressColorRes, value)
            invalidate()
        }

    @ColorRes
    var edgeColorRes: Int = R.color.colorRegular
        set(value) {
            field = value
            edgePaint = createPaint(value, edgeWidth)
            invalidate()
        }

    var edgeWidth: Float = 8f
        set(value) {
            field = value
            edgePaint = createPaint(edgeColorRes, value)
            invalidate()
        }

    private lateinit var progressPaint: Paint
    private lateinit var edgePaint: Paint

    init {
        // Runs the property setters through styleView; edge color is applied before edge width, so
        // paints may be rebuilt more than once here.
        withStyledAttrArray(attrs, R.styleable.ProgressView, defStyleAttr) { styleView(it) }
        // Rebuild both paints from the settled values so the lateinit fields hold them before the
        // first draw.
        progressPaint = createPaint(progressColorRes, progressWidth)
        edgePaint = createPaint(edgeColorRes, edgeWidth)
    }

    internal fun styleView(array: TypedArray) {
        percent = array.getInt(R.styleable.ProgressView_progressPercent, 0)
        edgeColorRes = array.getResourceId(R.styleable.ProgressView_edgeColor, R.color.colorRegular)
        // getDimension resolves to pixels; the 8f and 10f fallbacks are already pixel values.
        edgeWidth = array.getDimension(R.styleable.ProgressView_edgeWidth, 8f)
        progressColorRes = array.getResourceId(R.styleable.ProgressView_progressColor, R.color.colorSecondaryAccent)
        progressWidth = array.getDimension(R.styleable.ProgressView_progressWidth, 10f)
    }

    private fun createPaint(@ColorRes colorRes: Int, width: Float) = Paint().apply {
        color = context.getCompatColor(colorRes)
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = width
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by half the thicker stroke so neither ring is clipped: widths 10 and 8 on a 100 by
        // 100 view give an inset of 5 and an oval from 5 to 95.
        val progressBorderWidth = max(progressWidth, edgeWidth) / 2
        val arcStart = 0 + progressBorderWidth
        val arcEnd = width - progressBorderWidth
        val arcBottom = height - progressBorderWidth
        canvas.drawArc(arcStart, arcStart, arcEnd, arcBottom, 0f, 360f, false, edgePaint)
        // Progress starts at the top; each percent is 3.6 degrees
        canvas.drawArc(arcStart, arcStart, arcEnd, arcBottom, 270f, percent * 3.6f, false, progressPaint)
    }

}
