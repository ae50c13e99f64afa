/*
 * Full-screen dialog view that inflates its own layout, forwards clicks from the close icon and
 * two buttons as one event stream, and redraws itself from a State. The confirm button emits
 * ConfirmClick, while the close icon and cancel button both emit CancelClick. render can be called
 * again at any time; a null state blanks the texts, icon and middle slot.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.FullscreenDialogBinding
import com.talsatro.perfectgym.util.getCompatDrawable
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class FullscreenDialog @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PGView<FullscreenDialog.State, FullscreenDialog.Event> {

  data class State(
    val topIcon: Int? = null,
    val title: String,
    val middleView: View? = null,
    val description: String,
    val confirmText: String? = DI.translate(R.string.android_common_go_to_apps),
    val cancelText: String? = DI.translate(R.string.glossary_cancel)
  )

  sealed class Event {
    object ConfirmClick : Event()
    object CancelClick : Event()
  }

  override val events: Relay<Event> = PublishRelay.create()

  init {
    inflate(R.layout.fullscreen_dialog, true)
  }

  /**
   * Must stay below the inflate block, because initializers run in order and bind needs the
   * inflated children.
   */
  private val binding = FullscreenDialogBinding.bind(this)

  init {
    subscribeForever(Observable.merge(
        binding.fullscreenDialogCloseIcon.throttledClicks().map { Event.CancelClick },
        binding.fullscreenDialogConfirmButton.throttledClicks().map { Event.ConfirmClick },
        binding.fullscreenDialogCancelButton.throttledClicks().map { Event.CancelClick }

    ), events)
  }

  override fun render(state: State?) {
    binding.apply {
      fullscreenDialogTopIcon.setImageDrawable(state?.topIcon?.let { this@FullscreenDialog.getCompatDrawable(it) })
      fullscreenDialogTitle.text = state?.title ?: ""
      fullscreenDialogMiddleView.apply {
        // Clearing first keeps repeated renders from stacking old middle views.
        removeAllViews()
        state?.middleView?.also { addView(it) }
      }
      fullscreenDialogDescription.text = state?.description ?: ""
      fullscreenDialogConfirmButton.text = state?.confirmText
      fullscreenDialogCancelButton.text = state?.cancelText
    }
  }
}
