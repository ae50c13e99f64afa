/*
 * Compound button that inflates its own layout, shows a label with an optional leading icon, and
 * republishes throttled clicks as Unit events. Initial content comes from the label and drawable
 * attributes and is rendered once during construction; later changes go through render.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.SadButtonBinding
import com.talsatro.perfectgym.util.getTranslatedString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.withStyledAttrArray
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class SadButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = R.style.SadButton
) : FrameLayout(context, attrs, defStyle, defStyleRes), PGView<SadButton.State, Unit> {

    /**
     * Publish relay: subscribers see only clicks made after they subscribe.
     */
    override val events: Relay<Unit> = PublishRelay.create()

    private val binding: SadButtonBinding

    init {
        // The layout must be inflated into this view before binding can find its children.
        inflate(R.layout.sad_button, true)
        binding = SadButtonBinding.bind(this)
        withStyledAttrArray(attrs, R.styleable.SadButton, defStyle, defStyleRes) {
            render(State(label = it.getTranslatedString(R.styleable.SadButton_sadButtonLabel).orEmpty(),
                    icon = it.getResourceId(R.styleable.SadButton_sadButtonDrawable, 0)))
        }
        throttledClicks().subscribeForever(events)
    }

    /**
     * A null state clears the text and removes the icon; a null or 0 icon id means no start
     * drawable.
     */
    override fun render(state: State?) = with(binding.labelView) {
        text = state?.label
        setCompoundDrawablesRelativeWithIntrinsicBounds(state?.icon ?: 0, 0, 0, 0)
    }

    data class State(val label: String, @DrawableRes val icon: Int? = null)
}
