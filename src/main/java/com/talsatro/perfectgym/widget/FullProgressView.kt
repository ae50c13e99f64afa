/*
 * A progress card view that inflates and binds its own layout, then exposes properties that write
 * straight into the bound child views. The wreath, bottom-right image and bottom-left text setters
 * each change a visibility and then recompute the bottom icon margins from that same visibility
 * state. As a result, the margins follow whichever of these setters ran last.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.FullProgressViewBinding
import com.talsatro.perfectgym.util.TextViewDelegate
import com.talsatro.perfectgym.util.ViewVisibilityDelegate
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setMargins
import com.talsatro.perfectgym.util.toPx

class FullProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val binding: FullProgressViewBinding

    /**
     * Inflating and binding must finish before any property is used, since every delegate and
     * setter reaches its child view through binding.
     */
    init {
        this.inflate(R.layout.full_progress_view, true)
        binding = FullProgressViewBinding.bind(this)
    }

    var subtitleTop by TextViewDelegate { binding.subtitleTopTextView }
    var titleTop by TextViewDelegate { binding.titleTopTextView }
    var titleMiddle by TextViewDelegate { binding.titleMiddleTextView }
    var subtitleMiddle by TextViewDelegate { binding.subtitleMiddleTextView }
    /**
     * A null value draws the ring at 0 and hides the label, while 75 draws 75 and shows the text
     * 75%.
     */
    var percent: Int?
        get() = binding.progressView.percent
        set(value) = with(binding) {
            progressView.percent = value ?: 0
            progressTextView.text = value?.let { "$it%" } ?: ""
            progressTextView.isVisible = value != null
        }
    var subtitleLeft by TextViewDelegate { binding.subtitleLeftTextView }
    var subtitleRight by TextViewDelegate { binding.subtitleRightTextView }
    var subtitleBottom by TextViewDelegate { binding.subtitleBottomTextView }
    var titleBottom by TextViewDelegate { binding.titleBottomTextView }
    var divider by ViewVisibilityDelegate { binding.progressDividerView }
    var ornament by ViewVisibilityDelegate { binding.fullProgressViewOrnament }

    /**
     * A wreath change alters which margins the bottom icons need, so the margins are recomputed
     * right after it.
     */
    var wreath: Boolean
        get() = binding.fullProgressViewWreath.isVisible
        set(value) {
            binding.fullProgressViewWreath.isVisible = value
            adjustSmallCircles()
        }

    /**
     * Without a wreath, the sides and bottom all use the default margin. With a wreath, the bottom
     * margin is 0, and the sides get the big margin if both bottom icons are visible, or the
     * center margin otherwise. For example, a wreath with only the right image shown gives center
     * side margins and no bottom margin.
     */
    private fun adjustSmallCircles() {
        val defaultMarginPx = resources.getDimensionPixelSize(R.dimen.full_progress_view_icon_margin_default)
        val bigMarginPx = resources.getDimensionPixelSize(R.dimen.full_progress_view_icon_margin_big)
        val centerMarginPx = resources.getDimensionPixelSize(R.dimen.full_progress_view_icon_margin_center)

        val marginBottom = if (wreath) 0 else defaultMarginPx
        val bothIconsVisible = binding.bottomLeftImageView.isVisible
                && binding.bottomRightImageView.isVisible
        val sideMargin = if (bothIconsVisible && wreath) bigMarginPx
        else if (wreath) centerMarginPx
        else defaultMarginPx

        binding.bottomLeftFrameView.setMargins(
                left = sideMargin,
                bottom = marginBottom
        )
        binding.bottomRightImageView.setMargins(
                right = sideMargin,
                bottom = marginBottom
        )
    }

    /**
     * A null URL hides the image view, which can change whether both icons are visible, so the
     * margins are redone.
     */
    var bottomRightImageUrl: String? = null
        set(value) {
            field = value
            with(binding.bottomRightImageView) {
                loadImage(url = value, circleCrop = true, width = 48.toPx(context))
                isVisible = value != null
            }
            adjustSmallCircles()
        }

    var bottomLeftTextLine1: String?
        get() = binding.bottomLeftTextViewLine1.text.toString()
        set(value) {
            binding.bottomLeftTextViewLine1.text = value
            binding.bottomLeftTextViewLine1.isVisible = value != null
            // The bottom-left icon stays visible while either text line is visible, so each line's
            // setter checks both lines.
            binding.bottomLeftImageView.isVisible = binding.bottomLeftTextViewLine1.isVisible || binding.bottomLeftTextViewLine2.isVisible
            adjustSmallCircles()
        }

    var bottomLeftTextLine2: String?
        get() = binding.bottomLeftTextViewLine2.text.toString()
        set(value) {
            binding.bottomLeftTextViewLine2.text = value
            binding.bottomLeftTextViewLine2.isVisible = value != null
            binding.bottomLeftImageView.isVisible = binding.bottomLeftTextViewLine1.isVisible || binding.bottomLeftTextViewLine2.isVisible
            adjustSmallCircles()
        }
}
