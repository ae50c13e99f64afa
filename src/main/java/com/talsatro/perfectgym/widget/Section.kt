/*
 * Titled container that shows a name, an optional description with a separator, and any child
 * views tagged as section content. Title and description come from attributes at construction, or
 * later from render with a SectionState. Clicks anywhere on the root are throttled and emitted as
 * Unit events. Tagged children are routed into an inner container, which becomes visible once it
 * receives one.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.SectionBinding
import com.talsatro.perfectgym.util.getTranslatedString
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.withStyledAttrArray
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class Section @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = R.style.Section
) : FrameLayout(context, attrs, defStyle, defStyleRes), PGView<SectionState, Unit> {

    override val events: Relay<Unit> = PublishRelay.create()

    private val binding: SectionBinding

    init {
        inflate(R.layout.section, true)
        binding = SectionBinding.bind(this)
        withStyledAttrArray(attrs, R.styleable.Section, defStyle, defStyleRes) {
            name = it.getTranslatedString(R.styleable.Section_sectionTitle).orEmpty()
            // Left null when the attribute is absent, which hides the description and its
            // separator.
            description = it.getTranslatedString(R.styleable.Section_sectionDescription)
        }
        binding.root.throttledClicks().subscribeForever(events)
    }

    var name: String
        get() = binding.nameView.text.toString()
        set(value) {
            binding.nameView.text = value
        }

    var description: String?
        get() = binding.descriptionView.text.toString()
        set(value) {
            binding.descriptionView.text = value
            // Text and separator use the same null check, so they are always shown or hidden
            // together.
            binding.descriptionView.isVisible = value != null
            binding.descriptionSeparatorView.isVisible = value != null
        }

    /**
     * A null state blanks the name and hides the description.
     */
    override fun render(state: SectionState?) {
        name = state?.name.orEmpty()
        description = state?.description
    }

    // Children tagged as section content are placed in the content container
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) = when {
        // Only an exact "section.content" tag matches; any other child is added to the frame
        // itself.
        child.tag == "section.content" -> {
            binding.sectionContent.addView(child, index, params)
            binding.sectionContent.visibility = View.VISIBLE
        }
        else -> super.addView(child, index, params)
    }
}
