/*
 * A frame layout that strokes a border line on any of its four sides. Colour, width and sides come
 * from XML attributes or the properties, and each setter updates the shared paint and invalidates
 * so onDraw repaints.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.util.withStyledAttrArray

class Frame @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * borderWidth and borderColor are declared below, so they are read here before their
     * initialisers run; the setters called in init then write the real values into paint.
     */
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
        strokeWidth = borderWidth
        color = borderColor
    }

    var borderColor: Int = Color.BLACK
        set(value) {
            field = value
            paint.color = value
            invalidate()
        }
    var borderWidth: Float = 1f
        set(value) {
            field = value
            paint.strokeWidth = value
            invalidate()
        }
    var borderTop: Boolean = true
        set(value) {
            field = value
            invalidate()
        }
    var borderBottom: Boolean = true
        set(value) {
            field = value
            invalidate()
        }
    var borderLeft: Boolean = true
        set(value) {
            field = value
            invalidate()
        }
    var borderRight: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    init {
        // Defaults here match the property defaults, so an absent attribute leaves the look
        // unchanged.
        withStyledAttrArray(attrs, R.styleable.Frame, defStyle) {
            borderColor = it.getColor(R.styleable.Frame_frame_border_color, Color.BLACK)
            borderWidth = it.getDimension(R.styleable.Frame_frame_border_width, 1f)
            borderTop = it.getBoolean(R.styleable.Frame_frame_border_top, true)
            borderBottom = it.getBoolean(R.styleable.Frame_frame_border_bottom, true)
            borderLeft = it.getBoolean(R.styleable.Frame_frame_border_left, true)
            borderRight = it.getBoolean(R.styleable.Frame_frame_border_right, true)
        }
        // A FrameLayout skips onDraw by default, so without this no border is drawn.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // Lines are inset by half the stroke to keep it inside the canvas: width 4 on a 100 by 50
        // canvas gives x from 2 to 98 and y from 2 to 48.
        val left = borderWidth / 2f
        val top = left
        val right = canvas.width - borderWidth / 2f
        val bottom = canvas.height - borderWidth / 2f

        if (borderTop) canvas.drawLine(left, top, right, top, paint)
        if (borderBottom) canvas.drawLine(left, bottom, right, bottom, paint)
        if (borderLeft) canvas.drawLine(left, top, left, bottom, paint)
        if (borderRight) canvas.drawLine(right, top, right, bottom, paint)

        super.onDraw(canvas)
    }
}
