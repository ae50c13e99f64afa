// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which no registry serves: issues
// a locally generated device token and delivers push messages started as intents, with no network.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import java.util.UUID

/**
 * The service that receives pushes. On its first creation in an app's data it makes a random token,
 * stores it in the shared preferences "firebase_messaging" and passes it to [onNewToken]; later
 * creations reuse it silently. Each start command turns the intent's extras into a [RemoteMessage]
 * for [onMessageReceived], which runs on a background thread.
 */
abstract class FirebaseMessagingService : Service() {

    override fun onCreate() {
        super.onCreate()
        val prefs = getSharedPreferences("firebase_messaging", MODE_PRIVATE)
        if (prefs.getString(TOKEN_KEY, null) == null) {
            val token = UUID.randomUUID().toString()
            prefs.edit().putString(TOKEN_KEY, token).apply()
            onNewToken(token)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val message = RemoteMessage(intent?.extras ?: Bundle())
        Thread {
            // Called for every message, even the notification messages that FCM shows itself while
            // the app is in the background.
            onMessageReceived(message)
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    private companion object {
        const val TOKEN_KEY = "token"
    }
}
