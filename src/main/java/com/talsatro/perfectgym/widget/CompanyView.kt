/*
 * Shows a company's logo, title and subtitle in one clickable card. Each tap on the card is sent
 * as a Unit event, and render does nothing. Callers set the three properties directly, and they
 * can cancel a pending logo load.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.CompanyViewBinding
import com.talsatro.perfectgym.util.TextViewDelegate
import com.talsatro.perfectgym.util.cancelLoadImage
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.loadImage
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toPx
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class CompanyView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<Unit, Unit> {

  override val events: Relay<Unit> = PublishRelay.create<Unit>()

  /**
   * Setting the URL starts a circle-cropped load, 36 dp wide and converted to pixels. The logo is
   * hidden when the URL is null.
   */
  var logoUrl: String? = null
    set(value) {
      field = value
      with(binding.companyViewLogo) {
        loadImage(value, circleCrop = true, width = 36.toPx(this@CompanyView.context))
        setVisible(value != null)
      }
    }

  /**
   * The lambda reads the binding only when the property is used, since the binding is assigned
   * later in init.
   */
  var title: String? by TextViewDelegate { binding.companyViewTitle }

  var subtitle: String? by TextViewDelegate { binding.companyViewSubtitle }

  private val binding: CompanyViewBinding

  init {
    // The layout must be inflated into this view before bind can find its children.
    inflate(R.layout.company_view, true)
    binding = CompanyViewBinding.bind(this)
    subscribeForever(binding.companyViewLayout.throttledClicks(), events)
  }

  /**
   * Cancels any logo load that is still pending on the image view.
   */
  fun stopImageLoading() {
    binding.companyViewLogo.cancelLoadImage()
  }

  override fun render(state: Unit?) {
  }
}
