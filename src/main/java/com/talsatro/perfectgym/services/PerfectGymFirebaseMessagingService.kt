/*
 * Receives Firebase Cloud Messaging pushes and token refreshes and republishes them on relays kept
 * in the companion object, so they are shared across the whole process. Each incoming message
 * becomes a FirebasePush event carrying its body text, target screen, entity id and a flag for new
 * remote accounts. Messages without a target are also shown as a system notification. A new token
 * is stored in a static field before refreshS fires, so listeners can read firebaseToken when they
 * get that signal.
 */
package com.talsatro.perfectgym.services

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.SystemNotifier
import com.talsatro.perfectgym.util.put
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay

class PerfectGymFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        val pushS: Relay<AppEvent.System.FirebasePush> = PublishRelay.create()
        val refreshS: Relay<Unit> = PublishRelay.create()
        var firebaseToken: String? = null
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val pushText: String? = remoteMessage.notification?.body
        // The screen identifier wins; if it is absent but NewRemoteAccountsCount is present, the
        // key name itself becomes the target. For example, data {NewRemoteAccountsCount: "3"}
        // gives the target "NewRemoteAccountsCount".
        val pushTarget: String? = remoteMessage.data["businessObjectScreenIdentifier"]
                ?: remoteMessage.data["NewRemoteAccountsCount"]?.let { "NewRemoteAccountsCount" }
        if (pushTarget == null) {
            // a push without a target screen is shown as a system notification
            showNotification(remoteMessage)
        }
        // A missing or non-numeric count becomes 0, which makes the accounts flag false; "3" gives
        // true.
        val remoteAccountsCount: Int =
                remoteMessage
                        .data["NewRemoteAccountsCount"]?.toIntOrNull() ?: 0
        val pushEntityId: Int? =
                remoteMessage
                        .data["businessObjectId"]?.toIntOrNull()

        val push = AppEvent.System.FirebasePush(
                pushText,
                pushTarget,
                pushEntityId,
                remoteAccountsCount > 0)
        // The event is published even when a notification was just shown above.
        pushS.put(push)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is assigned before the relay fires, so subscribers reacting to refreshS read
        // the new value.
        firebaseToken = token
        refreshS.accept(Unit)
    }

    private fun showNotification(remoteMessage: RemoteMessage) {
        val title = remoteMessage.notification?.title ?: ""
        val text = remoteMessage.notification?.body ?: ""
        // Nothing is posted when both title and body are missing or blank.
        if (title.isBlank() && text.isBlank()) return
        SystemNotifier(DI.provideApplication()).invoke(text, title, R.drawable.notification_icon)
    }
}
