/*
 * Maps every OpenBrowser value to false and ignores the link it carries.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.OpenBrowser

import io.reactivex.functions.Function

internal object RefreshFinishedOnBrowser : Function<OpenBrowser, Boolean> {

    override fun apply(it: OpenBrowser): Boolean = false

}
