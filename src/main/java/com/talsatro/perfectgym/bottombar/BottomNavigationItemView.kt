/*
 * Draws one bottom-bar entry with an icon and a label taken from XML attributes, and recolours
 * both when isActive changes. The constructor reads the styled attributes once. After that, the
 * parent sets isActive, which reapplies the colours through updateView and invalidates the view.
 */
package com.talsatro.perfectgym.bottombar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.BottomNavigationItemBinding
import com.talsatro.perfectgym.util.getTranslatedString
import com.talsatro.perfectgym.util.withStyledAttrArray

class BottomNavigationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: BottomNavigationItemBinding =
        BottomNavigationItemBinding.inflate(LayoutInflater.from(context), this, true)
    @DrawableRes
    private var iconResId = 0
    @DrawableRes
    private var iconActiveResId = 0
    /**
     * Has no backing field, because the label text view itself holds the value.
     */
    var navItemLabel: String
        get() = binding.navItemLabelView.text.toString()
        set(value) {
            binding.navItemLabelView.text = value
        }
    /**
     * Colours are applied only from this setter, so until isActive is first assigned the item
     * keeps the colours defined in its layout. Assigning the same value again still reapplies
     * them.
     */
    var isActive: Boolean = false
        set(value) {
            field = value
            updateView()
            invalidate()
        }

    init {
        withStyledAttrArray(
            attributeSet = attrs,
            attrs = R.styleable.BottomNavigationItemView,
            defStyleAttr = defStyleAttr
        ) {
            iconResId = it.getResourceId(R.styleable.BottomNavigationItemView_navItemIcon, 0)
            iconActiveResId =
                it.getResourceId(R.styleable.BottomNavigationItemView_navItemIconActive, 0)
            // When getTranslatedString returns null, the label becomes an empty string.
            navItemLabel = it.getTranslatedString(
                R.styleable.BottomNavigationItemView_navItemLabelTextId
            ) ?: ""
            binding.navItemIconView.setImageResource(iconResId)
        }
    }

    private fun updateView() {
        val labelColor = ContextCompat.getColor(
            context,
            if (isActive) R.color.colorNavigationActiveText else R.color.colorNavigationText
        )
        val iconColor = ContextCompat.getColor(
            context,
            if (isActive) R.color.colorSecondaryAccent else R.color.colorNavigationIcon
        )
        binding.apply {
            navItemLabelView.setTextColor(labelColor)
            // valueOf makes a single tint for every view state, so the icon colour depends only on
            // isActive.
            navItemIconView.imageTintList = ColorStateList.valueOf(iconColor)
        }
    }
}
