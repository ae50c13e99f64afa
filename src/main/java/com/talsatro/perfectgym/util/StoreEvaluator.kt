/*
 * Sends the user to this app's store listing. It tries the market: scheme first, then the web
 * listing link. If no installed activity can handle either, it shows a translated toast.
 */
package com.talsatro.perfectgym.util

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R

class StoreEvaluator(val application: Application) : AppEvaluator {
    override fun evaluate() {
        val uri: Uri = Uri.parse("market://details?id=${application.packageName}")
        val intent: Intent = getIntent(uri)
        val linkUri = Uri.parse("https://play.google.com/store/apps/details?id=" + application.packageName)
        val linkIntent: Intent = getIntent(linkUri)

        when {
            // Each intent is resolved before it is started, so startActivity runs only when a
            // handler exists and cannot throw ActivityNotFoundException.
            application.packageManager.queryIntentActivities(intent, 0).size > 0 -> {
                application.startActivity(intent)
            }
            application.packageManager.queryIntentActivities(linkIntent, 0).size > 0 -> {
                application.startActivity(linkIntent)
            }
            else -> {
                application.showToast(DI.translate(R.string.android_cant_rate_app_message), true)
            }
        }
    }
}

/**
 * A view intent for the link that can be started from the application context.
 */
private fun getIntent(uri: Uri) = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
