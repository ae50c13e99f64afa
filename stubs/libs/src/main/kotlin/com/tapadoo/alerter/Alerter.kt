// Stand-in for Alerter (in-app banners), which no registry serves: shows a plain banner view at the
// top of the activity's decor view.
package com.tapadoo.alerter

import android.app.Activity
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.abs

/**
 * A banner built step by step and attached by [show]. A new banner replaces one still showing in
 * the same activity; it goes away after its duration or, when enabled, when swiped sideways by more
 * than a third of its width.
 */
class Alerter private constructor(private val activity: Activity) {

    private var text: CharSequence = ""
    private var textAppearance: Int? = null
    private var backgroundResource: Int? = null
    private var icon: Int? = null
    private var iconColor: Int? = null
    private var swipeToDismiss = false
    private var durationMillis = 3000L

    fun setText(text: CharSequence) = apply { this.text = text }

    fun setTextAppearance(textAppearance: Int) = apply { this.textAppearance = textAppearance }

    fun setBackgroundResource(resource: Int) = apply { backgroundResource = resource }

    fun setIcon(iconId: Int) = apply { icon = iconId }

    fun setIconColorFilter(color: Int) = apply { iconColor = color }

    fun enableSwipeToDismiss() = apply { swipeToDismiss = true }

    fun setDuration(milliseconds: Long) = apply { durationMillis = milliseconds }

    /** Attaches the banner and returns it, or null when the activity is finishing. */
    fun show(): View? {
        if (activity.isFinishing) return null
        val decor = activity.window.decorView as ViewGroup
        decor.findViewWithTag<View>(TAG)?.let(decor::removeView)
        val banner = LinearLayout(activity).apply {
            tag = TAG
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            backgroundResource?.let { setBackgroundResource(it) }
            icon?.let { iconId ->
                addView(ImageView(activity).apply {
                    setImageResource(iconId)
                    iconColor?.let { setColorFilter(it) }
                    setPadding(0, 0, padding, 0)
                })
            }
            addView(TextView(activity).apply {
                textAppearance?.let { setTextAppearance(it) }
                text = this@Alerter.text
            })
        }
        if (swipeToDismiss) banner.setOnTouchListener(SwipeToDismiss())
        decor.addView(banner, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP))
        // The banner simply vanishes here; the Alerter library slides its alerts in and out with
        // animations.
        banner.postDelayed({ (banner.parent as? ViewGroup)?.removeView(banner) }, durationMillis)
        return banner
    }

    /** Follows a sideways drag and removes the banner once it is dragged far enough. */
    private class SwipeToDismiss : View.OnTouchListener {
        private var downX = 0f

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> downX = event.rawX
                MotionEvent.ACTION_MOVE -> view.translationX = event.rawX - downX
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    if (abs(event.rawX - downX) > view.width / 3f) {
                        (view.parent as? ViewGroup)?.removeView(view)
                    } else {
                        view.translationX = 0f
                    }
            }
            return true
        }
    }

    companion object {
        private const val TAG = "com.tapadoo.alerter.Alerter"
        private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

        @JvmStatic
        fun create(activity: Activity): Alerter = Alerter(activity)
    }
}
