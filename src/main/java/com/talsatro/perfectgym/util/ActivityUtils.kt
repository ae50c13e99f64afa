/*
 * Android helpers that open other apps through implicit intents (browser, mail, dialer, maps,
 * share sheet), plus an Rx stream of lifecycle events. Each launcher builds its intent and hands
 * it to startIntent, which starts it only when some installed activity resolves it. Otherwise it
 * passes a message to notify, which shows a toast on currentActivity.
 */
package com.talsatro.perfectgym.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable

fun AppCompatActivity.showBackArrowInToolbar() = supportActionBar?.setDisplayHomeAsUpEnabled(true)

fun AppCompatActivity.setFullscreenMode() {
    // Android requires requestWindowFeature to be called before the activity's content is set, so
    // call this before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    startIntent(intent, "Can not open $url")
}

fun Context.sendEmail(email: String) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    startIntent(intent, "Can not send $email")
}

fun Context.dialPhone(phone: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    startIntent(intent, "Can not dial $phone")
}

fun Context.openMap(latitude: Double, longitude: Double, navigate: Boolean = false) {
    // With navigate false, (52.2, 21.0) gives "geo:52.2,21.0"; with navigate true it gives
    // "google.navigation:q=52.2,21.0". Because the package is pinned, the intent only resolves
    // when that maps app is installed; otherwise the error toast is shown.
    val navigationIntentUri = Uri.parse("${if (navigate) "google.navigation:q=" else "geo:"}$latitude,$longitude")
    val mapIntent = Intent(Intent.ACTION_VIEW, navigationIntentUri)
    mapIntent.setPackage("com.google.android.apps.maps")
    startIntent(mapIntent, "Can not open map for location: $latitude, $longitude")
}

fun Context.share(text: String) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.type = "text/plain"
    shareIntent.putExtra(Intent.EXTRA_TEXT, text)
    // Starting an activity from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startIntent(shareIntent, "Sharing failed")
}

// Reports intents that no installed app can handle
internal val notify: (String) -> Unit by lazy { { message: String -> currentActivity?.showToast(message) } }

private fun Context.startIntent(intent: Intent, errorMessage: String) {
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    } else {
        // Nothing is shown when currentActivity is null, because notify uses a safe call.
        notify(errorMessage)
    }
}

/**
 * Each subscription adds its own observer, and disposing the subscription removes it. The ON_ANY
 * handler receives every lifecycle event.
 */
val LifecycleOwner.lifecycleEventS: Observable<Lifecycle.Event>
    get() = Observable.create<Lifecycle.Event> { emitter ->
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            fun onAny(source: LifecycleOwner, event: Lifecycle.Event) {
                emitter.onNext(event)
            }
        }
        // The lifecycle is captured once, so removal targets the same object the observer was
        // added to.
        val cycle = lifecycle
        cycle.addObserver(observer)
        emitter.setCancellable { cycle.removeObserver(observer) }
    }
