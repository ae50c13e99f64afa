/*
 * Wraps a non-cancelable app-rating dialog as a PGView. Building it inflates the layout, fills the
 * translated title and description with the app name, and turns clicks on three buttons into
 * RateAppEvent values on the events relay. Callers subscribe to events and drive visibility
 * through render and dismiss.
 */
package com.talsatro.perfectgym.classes.rating

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.PGView
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.databinding.DialogRateAppBinding
import com.talsatro.perfectgym.util.subscribeForever
import com.talsatro.perfectgym.util.throttledClicks
import com.jakewharton.rxrelay2.PublishRelay

class RateAppDialog(
        val context: Context
) : PGView<Unit, RateAppEvent> {

    /**
     * A PublishRelay keeps no last value, so subscribers see only clicks made after they
     * subscribe.
     */
    override val events: PublishRelay<RateAppEvent> = PublishRelay.create()
    private val dialogBinding = DialogRateAppBinding.inflate(LayoutInflater.from(context))

    /**
     * Not cancelable, so back presses and outside taps leave it open; it closes only through
     * render(null) or dismiss.
     */
    private val dialog: AlertDialog = AlertDialog.Builder(context, R.style.BaseDialogTheme)
            .setView(dialogBinding.root)
            .setCancelable(false)
            .create()

    init {
        // The app name is looked up once and passed as the format argument to both the title and
        // the description strings.
        val appName = DI.translate.invoke(R.string.app_name)
        dialogBinding.rateAppDialogTitle.text = DI.translate.invoke(R.string.android_dialog_rate_app_title, null, appName)
        dialogBinding.rateAppDialogDescription.text = DI.translate.invoke(R.string.android_dialog_rate_app_description, null, appName)
        // Each button sends its own fixed event into the same relay.
        dialogBinding.rateAppDialogNeverButton.throttledClicks().map { RateAppEvent.Newer }.subscribeForever(events)
        dialogBinding.rateAppDialogRateLaterButton.throttledClicks().map { RateAppEvent.RateLater }.subscribeForever(events)
        dialogBinding.rateAppDialogRateNowButton.throttledClicks().map { RateAppEvent.RateNow }.subscribeForever(events)
    }

    // A null state hides the dialog, any other state shows it.
    override fun render(state: Unit?) {
        if (state == null) dialog.hide() else dialog.show()
    }

    /**
     * Unlike render(null), which only hides the window so a later render can show it again,
     * dismiss removes it.
     */
    fun dismiss() = dialog.dismiss()
}
