// Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry serves: reads a push
// message from the extras of the intent that delivers it.
package com.google.firebase.messaging

import android.os.Bundle

/**
 * A push message. The extras "gcm.notification.title" and "gcm.notification.body" make up its
 * [notification] (absent when neither is given); every other extra with a text value is [data].
 */
class RemoteMessage(extras: Bundle) {

    /**
     * Keeps other gcm. and google. keys, as well as from and collapse_key, which FCM's getData
     * leaves out.
     */
    val data: Map<String, String> = extras.keySet()
        .filter { !it.startsWith(NOTIFICATION_PREFIX) }
        .mapNotNull { key -> extras.getString(key)?.let { key to it } }
        .toMap()

    val notification: Notification? = Notification(
        extras.getString(NOTIFICATION_PREFIX + "title"),
        extras.getString(NOTIFICATION_PREFIX + "body")
    ).takeIf { it.title != null || it.body != null }

    /** The part of a push meant to be shown to the user. */
    class Notification(val title: String?, val body: String?)

    private companion object {
        const val NOTIFICATION_PREFIX = "gcm.notification."
    }
}
