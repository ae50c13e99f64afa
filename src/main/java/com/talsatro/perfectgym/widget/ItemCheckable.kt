/*
 * Row view with a name, an optional description, an optional separator and a check mark drawn as
 * either a checkbox or a radio button. Initial values come from XML attributes in init, and later
 * updates arrive through render with a State. Clicks on the whole row are emitted on events as
 * Unit.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ItemCheckableBinding
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.getTranslatedString
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.withStyledAttrArray
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class ItemCheckable @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<ItemCheckable.State, Unit> {

    /**
     * Carries no payload, so subscribers learn only that the row was clicked, not the checked
     * state.
     */
    override val events: Relay<Unit> = PublishRelay.create()
    private val binding = ItemCheckableBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    var name: String
        get() = binding.itemName.text.toString()
        set(model) { binding.itemName.text = model }
    var description: String?
        get() = binding.itemDescription.text.toString()
        set(model) { binding.itemDescription.apply {
            text = model
            // A null description hides the text view instead of leaving an empty gap.
            setVisible(model != null)
        } }
    var showSeparator: Boolean?
        get() = binding.itemSeparator.isVisible
        set(model) { binding.itemSeparator.setVisible(model == true) }
    var isChecked: Boolean?
        get() = binding.itemCheckbox.isChecked
        set(model) {
            // Both controls get the same value, so switching isRadioStyle keeps the state. Null
            // counts as false, and the getter reads only the checkbox.
            binding.itemCheckbox.isChecked = model == true
            binding.itemRadioButton.isChecked = model == true
        }
    var isRadioStyle: Boolean
        get() = binding.itemRadioButton.isVisible
        set(model) {
            // Exactly one of the two controls is visible at a time.
            binding.itemCheckbox.setVisible(!model)
            binding.itemRadioButton.setVisible(model)
        }

    init {
        // attribute indices within R.styleable.ItemCheckable
        withStyledAttrArray(attrs, R.styleable.ItemCheckable, defStyle) {
            name = it.getTranslatedString(3) ?: ""
            description = it.getTranslatedString(2)
            showSeparator = it.getBoolean(4, false)
            isRadioStyle = it.getBoolean(1, false)
            // Falls back to colorPrimary when the attribute is absent.
            binding.itemCheckable.setBackgroundColor(
                getCompatColor(it.getResourceId(0, R.color.colorPrimary))
            )
        }
        // Clicks on the row container feed events, so a tap anywhere in the row counts.
        binding.itemCheckable.throttledClicks().subscribeForever(events)
    }

    override fun render(model: State?) {
        // State has no radio flag, so the control style set from XML survives every render. A null
        // model clears the name and hides the description.
        name = model?.name ?: ""
        description = model?.description
        showSeparator = model?.showSeparator
        isChecked = model?.isChecked
    }

    data class State(
        val name: String,
        val description: String? = null,
        val showSeparator: Boolean? = null,
        val isChecked: Boolean? = null
    )
}
