/*
 * Label view that pairs a header with a body text. The header is read once from an XML attribute
 * in init, while render replaces only the body text, so the header field of ItemWithHeaderState
 * does not reach the view.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.databinding.ItemWithHeaderBinding
import com.talsatro.perfectgym.util.getTranslatedString
import com.talsatro.perfectgym.util.withStyledAttrArray

class ItemWithHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), Renderer<ItemWithHeaderState> {

    val binding = ItemWithHeaderBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    var header: String
        get() = binding.itemHeader.text.toString()
        set(model) { binding.itemHeader.text = model }
    var text: String
        get() = binding.itemText.text.toString()
        set(model) { binding.itemText.text = model }

    init {
        // attribute index within R.styleable.ItemWithHeader
        withStyledAttrArray(attrs, R.styleable.ItemWithHeader, defStyle) {
            header = it.getTranslatedString(0) ?: ""
        }
    }

    override fun render(model: ItemWithHeaderState?) {
        // A null model blanks the body text rather than keeping the previous value.
        text = model?.text ?: ""
    }
}
