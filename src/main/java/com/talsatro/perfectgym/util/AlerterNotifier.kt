/*
 * Shows a ShowAlert command as an Alerter banner on the current activity, and does nothing when
 * there is no current activity. The command is wrapped in a Single that is subscribed and observed
 * on the main thread. The banner is then built from the alert's text, text appearance, background
 * and optional icon and tint. Each subscription is added to one CompositeDisposable held by the
 * instance.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.ShowAlert
import com.tapadoo.alerter.Alerter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class AlerterNotifier() : AlertPresenter {

    private val disposables = CompositeDisposable()

    override fun invoke(command: ShowAlert) {
        currentActivity?.let { activity ->
            Single.just(command)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = { t -> t.message?.let { activity.showToast(it) } },
                            onSuccess = { alert ->
                                Alerter.create(activity)
                                        .setText(alert.text)
                                        .setTextAppearance(alert.textAppearance)
                                        .setBackgroundResource(alert.background)
                                        .enableSwipeToDismiss()
                                        .setDuration(600000)
                                        .apply {
                                            // Icon and tint are applied only when present. The
                                            // tint is a color resource that is resolved to a color
                                            // through getCompatColor.
                                            alert.icon?.let { setIcon(it) }
                                            alert.iconTint?.let { setIconColorFilter(activity.getCompatColor(it)) }
                                        }
                                        .setDuration(100000)
                                        .show()
                            }
                    )
                    .addTo(disposables)
        }
    }
}
