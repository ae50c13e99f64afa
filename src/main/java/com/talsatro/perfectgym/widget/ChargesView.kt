/*
 * Shows the payment status of a contract charge and reports the user's pay, dismiss and retry taps
 * as events. A layout attribute picks how the pay button is styled when the view is built. Each
 * render either hides the whole view or shows one payment-state panel together with the header and
 * text.
 */
package com.talsatro.perfectgym.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.ChargesViewBinding
import com.talsatro.perfectgym.util.exhaustive
import com.talsatro.perfectgym.util.getCompatColor
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.withStyledAttrArray
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.Observable

class ChargesView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), PGView<ContractCharges.State, ContractCharges.Event> {

  /**
   * Taps from the three buttons are published here as Pay, Dismiss and Retry events.
   */
  override val events: PublishRelay<ContractCharges.Event> = PublishRelay.create()

  private val binding = ChargesViewBinding.inflate(LayoutInflater.from(context), this, true)

  /**
   * These four views are mutually exclusive, and at most one of them is visible after each render.
   */
  private val stateViews = setOf(binding.chargePaymentButton, binding.chargePaymentInProgressLay,
    binding.chargePaymentFailureLay, binding.chargePaymentSuccessLay)

  init {
    withStyledAttrArray(attrs, R.styleable.ChargesView) {
      // A value of -1 means the attribute was not set, and the default mode is used.
      val mode = it.getInt(0, -1)
      // The attribute value is treated as the enum ordinal, so 0 gives OUTSTANDING_CHARGE and 1
      // gives UPCOMING_CHARGE.
      this@ChargesView.setMode(mode.takeIf { it >= 0 }?.let { Mode.values()[mode] } ?: Mode.OUTSTANDING_CHARGE)
    }
    // Throttled clicks from the three buttons are mapped to events and merged into the events
    // relay for the life of the view.
    subscribeForever(
      Observable.merge(
        binding.chargePaymentButton.throttledClicks().map { ContractCharges.Event.Pay },
        binding.chargePaymentDismissButton.throttledClicks().map { ContractCharges.Event.Dismiss },
        binding.chargePaymentRetryButton.throttledClicks().map { ContractCharges.Event.Retry }), events)
  }

  override fun render(state: ContractCharges.State?) {
    // A null state hides the whole view. A non-null state does not make it visible again here.
    if (state == null) {
      setVisible(false)
    } else {
      setVisibilities(state.paymentState)
      binding.chargePaymentHeader.text = state.header
      binding.chargePaymentText.text = state.text
    }
  }

  private fun setVisibilities(paymentState: ContractCharges.PaymentState) {
    // Everything is hidden first, so only the panel for the current state shows. NOTHING_TO_PAY
    // leaves all four hidden.
    stateViews.forEach { it.setVisible(false) }
    when (paymentState) {
      ContractCharges.PaymentState.PAY -> binding.chargePaymentButton.setVisible(true)
      ContractCharges.PaymentState.IN_PROGRESS -> binding.chargePaymentInProgressLay.setVisible(true)
      ContractCharges.PaymentState.FAILURE -> binding.chargePaymentFailureLay.setVisible(true)
      ContractCharges.PaymentState.PAID -> binding.chargePaymentSuccessLay.setVisible(true)
      ContractCharges.PaymentState.NOTHING_TO_PAY -> {
      }
    }.exhaustive
  }

  /**
   * Only the pay button is styled. Outstanding charges get a filled accent background, and
   * upcoming charges get an orange outline with accent text.
   */
  private fun setMode(mode: Mode) {
    with(binding.chargePaymentButton) {
      when (mode) {
        Mode.OUTSTANDING_CHARGE -> {
          setBackgroundColor(getCompatColor(R.color.colorSecondaryAccent))
          setTextColor(getCompatColor(R.color.colorPrimary))
        }
        Mode.UPCOMING_CHARGE -> {
          setBackgroundResource(R.drawable.thin_border_orange)
          setTextColor(getCompatColor(R.color.colorSecondaryAccent))
        }
      }
    }
  }

  internal enum class Mode {
    OUTSTANDING_CHARGE,
    UPCOMING_CHARGE
  }
}
