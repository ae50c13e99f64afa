/*
 * Builds a provider whose callback forwards any text to the application's share extension.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.util.share

typealias ShareActionProvider = () -> (String) -> Unit

fun shareActionProvider(application: PerfectGymApplication): ShareActionProvider = {
    { text -> application.share(text) }
}
