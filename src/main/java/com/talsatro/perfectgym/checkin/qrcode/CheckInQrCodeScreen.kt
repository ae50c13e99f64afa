/*
 * Draws the QR check-in screen as a custom layout that inflates its own views. For each state it
 * shows or hides the loader and fills in the club name and address. It also draws a QR bitmap from
 * the code and shows the validity end time. When the button is clicked it emits GenerateNewCode.
 * The hosting activity binds render and events to the model. A null state clears the club texts
 * and the QR image and hides both the loader and the validity views.
 */
package com.talsatro.perfectgym.checkin.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCode.Event
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCode.State
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.formatted
import com.talsatro.perfectgym.databinding.CheckInQrCodeScreenBinding
import com.talsatro.perfectgym.util.applyGradient
import com.talsatro.perfectgym.util.displayTimeWithSeconds
import com.talsatro.perfectgym.util.inflate
import com.talsatro.perfectgym.util.setupTitle
import com.talsatro.perfectgym.util.setVisible
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.talsatro.perfectgym.util.toLocalDateTime
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import net.glxn.qrgen.android.QRCode

class CheckInQrCodeScreen
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), PGView<State, Event> {

    // PublishRelay passes each event only to its current subscribers and never terminates, so
    // clicks made before binding are lost.
    override val events: Relay<Event> = PublishRelay.create<Event>()

    private val binding: CheckInQrCodeScreenBinding

    // Keeps the last generated bitmap so the next render can recycle it before replacing it.
    private var qrCodeBitmap: Bitmap? = null

    private val validityPeriodViews: List<View>

    val toolbar: Toolbar get() = binding.toolbar

    init {
        inflate(R.layout.check_in_qr_code_screen, true)
        binding = CheckInQrCodeScreenBinding.bind(this)
        binding.toolbar.setupTitle(R.string.android_check_in_qr_code_title)
        binding.clubNameView.applyGradient()
        // Button clicks become GenerateNewCode events pushed into the events relay.
        binding.generateNewCodeButton.throttledClicks()
            .map { Event.GenerateNewCode }
            .subscribeForever(events)
        // These three views share one visibility flag in renderEndOfValidity.
        validityPeriodViews = listOf(
            binding.endOfValidityLabel,
            binding.endOfValidityIcon,
            binding.endOfValidityView
        )
    }

    override fun render(state: State?) {
        // A null state hides the loader.
        binding.loader.roundLoader.setVisible(state?.isInProgress ?: false)
        renderClub(state?.selectedClub)
        renderQrCode(state?.qrCodeData?.code)
        renderEndOfValidity(state)
    }

    private fun renderClub(club: DbClub?) {
        binding.clubNameView.text = club?.name
        binding.clubAddressView.text = club?.address?.formatted
    }

    private fun renderQrCode(code: String?) {
        // Recycles the previous bitmap on every render, so a fresh bitmap is generated for each
        // non-null code, even an unchanged one.
        qrCodeBitmap?.recycle()
        if (code == null) {
            // Clears every image source so that no recycled bitmap stays attached to the view.
            binding.qrCodeView.apply {
                setImageDrawable(null)
                setImageBitmap(null)
                setImageResource(0)
            }
        } else {
            qrCodeBitmap = getQrCodeBitmap(code)
            binding.qrCodeView.setImageBitmap(qrCodeBitmap)
        }
    }

    private fun getQrCodeBitmap(code: String): Bitmap {
        // Builds a square bitmap whose side is the qr_code_size dimension, truncated to whole
        // pixels. Level H error correction lets the code still scan with roughly 30% of it
        // damaged.
        val qrCodeSize = resources.getDimension(R.dimen.qr_code_size).toInt()
        return QRCode
            .from(code)
            .withSize(qrCodeSize, qrCodeSize)
            .withErrorCorrection(ErrorCorrectionLevel.H)
            .bitmap()
    }

    private fun renderEndOfValidity(state: State?) {
        // The text is empty when there is no QR data or no end time.
        binding.endOfValidityView.text = state?.qrCodeData?.endOfValidity?.toLocalDateTime()?.displayTimeWithSeconds
        // The validity views show only when QR data exists and is not an emergency code. A null
        // state or null QR data hides them.
        val shouldShowValidityPeriod = state?.qrCodeData?.emergency?.not() ?: false
        validityPeriodViews.forEach { it.setVisible(shouldShowValidityPeriod) }
    }
}
