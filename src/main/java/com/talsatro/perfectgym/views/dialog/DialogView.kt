/*
 * Hosts an optional content view inside an inflated dialog layout and fills the icon, title,
 * description, buttons and content from one DialogState per render call. Clicks on the cancel and
 * confirm buttons are mapped to dialog events and pushed into the events relay, which is wired
 * once at construction.
 */
package com.talsatro.perfectgym.views.dialog

import android.content.Context
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.Renderer
import com.talsatro.perfectgym.databinding.DialogViewBinding
import com.talsatro.perfectgym.util.render
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class DialogView<ContentStateT, ContentViewT>(
        context: Context,
        private val content: ContentViewT? = null
) : RelativeLayout(context), PGView<DialogState<ContentStateT>, DialogEvent>
        where ContentViewT : View, ContentViewT : Renderer<in ContentStateT> {

    override val events: Relay<DialogEvent> = PublishRelay.create()

    private val binding = DialogViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.contentContainer.apply {
            // The content view is attached only here; render updates it but never replaces it.
            if (content != null) addView(content)
        }
        // Both button streams feed one relay, so subscribers tell them apart only by event type.
        Observable.merge<DialogEvent>(
                binding.cancelButton.throttledClicks().map { CancelDialogEvent },
                binding.confirmButton.throttledClicks().map { ConfirmDialogEvent }
        ).subscribeForever(events)
    }

    override fun render(state: DialogState<ContentStateT>?) {
        binding.iconView.apply {
            // Resource id 0 is passed when no icon is given, and the next line hides the view in
            // that case.
            setImageResource(state?.iconResId ?: 0)
            setVisible(state?.iconResId != null)
            (drawable as? Animatable)?.start()
        }
        binding.titleView.render(state?.title)
        // Text size changes only when given, so a null keeps whatever size an earlier render set.
        state?.titleTextSize?.let { binding.titleView.textSize = it }
        binding.descriptionView.render(state?.description)
        binding.cancelButton.render(state?.cancelText)
        binding.confirmButton.render(state?.confirmText)
        // The container is hidden when contentState is null, but the content view still receives
        // that null state.
        binding.contentContainer.setVisible(state?.contentState != null)
        content?.render(state?.contentState)
    }
}
