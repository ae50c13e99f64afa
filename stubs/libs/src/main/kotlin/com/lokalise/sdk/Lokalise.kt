// Stand-in for the Lokalise SDK (over-the-air translations), which no registry serves: keeps its
// settings locally; with no translation server to reach, the app's own strings stay in use.
package com.lokalise.sdk

import android.content.Context

/**
 * The translation service. [init] must come first; [updateTranslations] then only counts the
 * request, as there is no newer bundle than the app's own resources.
 */
object Lokalise {

    /** The application context given to [init], or null before it. */
    @Volatile
    private var context: Context? = null

    @Volatile
    private var projectId: String? = null

    /** How many updates were asked for since [init]. */
    @Volatile
    private var updateRequests: Int = 0

    /** Keeps the settings; the token would only open the translation server, so it is not kept. */
    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context, sdkToken: String, projectId: String) {
        this.context = context.applicationContext ?: context
        this.projectId = projectId
        updateRequests = 0
    }

    fun updateTranslations() {
        checkNotNull(context) { "Lokalise.init must be called before updateTranslations" }
        updateRequests++
    }
}
