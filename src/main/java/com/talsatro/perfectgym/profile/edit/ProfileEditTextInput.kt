/*
 * Provides a compound form row that inflates a title, edit field, error label and icon into itself
 * and configures them from styled XML attributes during construction. After that, callers read or
 * write the field text through value and toggle the error label with showError. The title text,
 * hint, enabled state, icon, title column width and input type are set once in init.
 */
package com.talsatro.perfectgym.profile.edit

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ProfileEditTextInputBinding
import com.talsatro.perfectgym.util.fadeIn
import com.talsatro.perfectgym.util.fadeOut
import com.talsatro.perfectgym.util.stringOrNull
import com.talsatro.perfectgym.util.getTranslatedString
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.withStyledAttrArray

class ProfileEditTextInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflating with this as parent attaches the row's views to this layout; it is declared before
     * init because init reads binding.
     */
    val binding = ProfileEditTextInputBinding.inflate(LayoutInflater.from(context), this)

    var value: String?
        get() = binding.editView.stringOrNull
        set(value) = binding.editView.setText(value)

    init {
        // Raw indices into R.styleable.ProfileEditTextInput
        withStyledAttrArray(attrs, R.styleable.ProfileEditTextInput, defStyle) {
            binding.titleView.text =
                it.getTranslatedString(5) ?: ""

            binding.editView.hint =
                it.getTranslatedString(2) ?: ""
            binding.editView.isEnabled =
                it.getBoolean(0, true)
            binding.errorView.text =
                it.getTranslatedString(1) ?: ""

            setIcon(it.getDrawable(4))
            setTitleColumnWidth(
                it.getFloat(6, 0.4f)
            )

            // A missing attribute yields -1 and falls back to TEXT; otherwise the number is an
            // enum ordinal, so 1 picks NAME.
            val position = it.getInt(3, -1)
            setInputType(if (position >= 0) MyInputType.values()[position] else MyInputType.TEXT)
        }
    }

    fun showError(visible: Boolean) = binding.apply {
        if (visible) errorView.fadeIn() else errorView.fadeOut()
    }

    private fun setInputType(inputType: MyInputType) {
        binding.editView.inputType = when (inputType) {
            // Variation flags are combined with TYPE_CLASS_TEXT, so NAME and EMAIL carry the text
            // input class bits.
            MyInputType.NAME -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            MyInputType.TEXT -> InputType.TYPE_CLASS_TEXT
            MyInputType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            MyInputType.PHONE -> InputType.TYPE_CLASS_PHONE
        }
    }

    private fun setTitleColumnWidth(width: Float) {
        binding.columnGuide.setGuidelinePercent(width)
    }

    /**
     * Hides the icon view when no drawable is given.
     */
    private fun setIcon(drawable: Drawable?) = binding.iconView.run {
        setImageDrawable(drawable)
        setVisible(drawable != null)
    }

    /**
     * Entry order is the mapping for the XML input type number, so reordering entries changes
     * which type a layout gets.
     */
    enum class MyInputType {
        EMAIL, NAME, PHONE, TEXT
    }
}
