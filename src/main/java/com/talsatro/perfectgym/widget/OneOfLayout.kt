/*
 * Container that shows only the children whose tag string matches selected, and publishes each
 * selection on a relay.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talsatro.perfectgym.util.isVisible
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.views
import com.jakewharton.rxrelay2.BehaviorRelay

class OneOfLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    val selectedTabS = BehaviorRelay.create<String>()
    var selected: String?
        get() = views
                .firstOrNull { it.isVisible }?.tag?.toString()
        set(model) {
            views.forEach {
                // Untagged children stay hidden and a null model hides all of them. For example,
                // with tags "a" and "b", selecting "b" shows only b.
                it.apply { setVisible(tag != null && tag.toString() == model) }
            }
            // The BehaviorRelay replays the latest value to new subscribers, and null is sent as
            // an empty string.
            selectedTabS.accept(model ?: "")
        }
}
