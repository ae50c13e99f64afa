/*
 * Posts local notifications that open HomeActivity when tapped. Each invoke overload builds a
 * Payload. The overloads with an image first load a bitmap through Glide on the io scheduler and
 * fall back to the plain payload on any error. All paths end in showNotification, which builds the
 * notification on the main thread and posts it. Every subscription goes into one shared
 * CompositeDisposable.
 */
package com.talsatro.perfectgym.util

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.home.HomeActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SystemNotifier(private val appContext: Context) : Notifier {
    override operator fun invoke(message: String) {
        showNotification(Payload(message = message))
    }

    override operator fun invoke(message: String, title: String) {
        showNotification(Payload(message = message, title = title))
    }

    /**
     * The image is fetched on a background thread; if it cannot be loaded, the notification is
     * shown without it.
     */
    override operator fun invoke(message: String, title: String, imageUrl: String) {
        showNotificationWithLargeIcon(Payload(message = message, title = title)) { load(imageUrl) }
    }

    override operator fun invoke(message: String, title: String, imageRes: Int) {
        // The resource serves as both the small icon and the large-icon bitmap.
        showNotificationWithLargeIcon(Payload(message = message, title = title, iconRes = imageRes)) { load(imageRes) }
    }

    /**
     * Loads the large icon on a background thread and shows the payload with it, or without it
     * when it cannot be loaded.
     */
    private fun showNotificationWithLargeIcon(payload: Payload, load: RequestBuilder<Bitmap>.() -> RequestBuilder<Bitmap>) {
        // glideLoad blocks until the bitmap arrives, so subscribeOn(io) keeps that wait off the
        // caller's thread. onErrorReturn comes after map, so a failed load still posts the
        // notification, just without a large icon.
        Single.fromCallable { glideLoad(load) }
            .subscribeOn(Schedulers.io())
            .map { payload.copy(largeIcon = it) }
            .onErrorReturn { payload }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = { showNotification(it) })
            .addTo(disposables)
    }

    /**
     * Applies the caller's source, a URL or a resource, to a bitmap request and blocks on
     * submit().get() until it resolves.
     */
    private val glideLoad = { load: RequestBuilder<Bitmap>.() -> RequestBuilder<Bitmap> -> Glide.with(appContext).asBitmap().let(load).submit().get() }

    private fun showNotification(payload: Payload) {
        // Building inside a Single turns a builder exception into a toast of its message. The
        // notify id is the title's hash, so payloads with equal titles replace each other. If the
        // service is not a NotificationManager, nothing is posted.
        Single.just(payload)
            .map(::toNotification)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { it.message?.let { appContext.showToast(it) } },
                onSuccess = {
                    (appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.notify(payload.title.hashCode(), it)
                })
            .addTo(disposables)
    }

    /**
     * The large icon is set only when a bitmap was loaded. BigTextStyle repeats the message so
     * long text can expand, and the lights blink 200 ms on and 200 ms off.
     */
    private fun toNotification(payload: Payload) = NotificationCompat.Builder(appContext, CHANNEL_ID)
        .setSmallIcon(payload.iconRes)
        .also { builder -> payload.largeIcon?.let { builder.setLargeIcon(it) } }
        .setContentTitle(payload.title)
        .setColor(appContext.getCompatColor(R.color.colorSecondaryAccent))
        .setContentText(payload.message)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setCategory(NotificationCompat.CATEGORY_REMINDER)
        .setStyle(NotificationCompat.BigTextStyle()
            .bigText(payload.message))
        .setLights(appContext.getCompatColor(R.color.colorAccent), 200, 200)
        .setAutoCancel(true)
        .setContentIntent(getPendingIntent(appContext))
        .build()

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent to
     * HomeActivity.
     */
    private fun getPendingIntent(context: Context): PendingIntent =
        PendingIntent.getActivity(context, 0, Intent(context, HomeActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)

    /**
     * largeIcon stays null until a bitmap loads.
     */
    data class Payload(val title: String = "",
        val message: String = "",
        val iconRes: Int = R.drawable.notification_icon,
        val largeIcon: Bitmap? = null,
        val channelId: String = CHANNEL_ID)


    /**
     * Collects the subscriptions from both show paths.
     */
    private val disposables = CompositeDisposable()
}

private const val CHANNEL_ID = "PushNotifications"
