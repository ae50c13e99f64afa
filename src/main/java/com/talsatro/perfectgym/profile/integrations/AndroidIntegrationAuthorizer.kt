/*
 * Opens an OAuth authorization URL in an app that handles ACTION_VIEW, started from the current
 * activity.
 */
package com.talsatro.perfectgym.profile.integrations

import android.content.Intent
import android.net.Uri
import com.talsatro.perfectgym.util.currentActivity

object AndroidIntegrationAuthorizer : (String) -> Unit {
    override fun invoke(authUrl: String) {
        connectUsingOAuth(authUrl)
    }

    private fun connectUsingOAuth(url: String) {
        // With no current activity the request is dropped silently.
        currentActivity?.run {
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
        }
    }
}
