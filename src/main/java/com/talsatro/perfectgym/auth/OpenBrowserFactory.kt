/*
 * Builds an OpenBrowser from the given string, passing it through unchanged.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.data.OpenBrowser

internal object OpenBrowserFactory : (String) -> OpenBrowser {

    override fun invoke(p1: String): OpenBrowser = OpenBrowser(p1)

}
