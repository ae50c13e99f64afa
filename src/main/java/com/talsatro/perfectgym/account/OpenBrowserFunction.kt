/*
 * Wraps a URL string in an OpenBrowser command without checking or changing it.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.OpenBrowser
import io.reactivex.functions.Function

object OpenBrowserFunction : Function<String, OpenBrowser> {
    override fun apply(it: String): OpenBrowser {
        return OpenBrowser(it)
    }
}
