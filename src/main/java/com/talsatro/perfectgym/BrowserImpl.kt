/*
 * Works as a plain (String) -> Unit, so it can be passed wherever a function taking an address is
 * expected.
 */
package com.talsatro.perfectgym

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.talsatro.perfectgym.util.currentActivity
import com.talsatro.perfectgym.util.openUrl

/**
 * Opens a web address in the user's browser: from the current screen when there is one, otherwise
 * as a new task from the given (application) context, if some app can show it.
 */
class BrowserImpl(private val context: Context) : (String) -> Unit {
    override fun invoke(url: String) {
        // The fallback runs whenever the left side is null, which includes having no current
        // activity. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
        // context. When resolveActivity finds no app, nothing is started and no exception is
        // thrown.
        currentActivity?.openUrl(url) ?: Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .takeIf { it.resolveActivity(context.packageManager) != null }
            ?.let(context::startActivity)
    }
}
