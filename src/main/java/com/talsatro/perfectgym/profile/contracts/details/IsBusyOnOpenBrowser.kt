/*
 * Maps every OpenBrowser item to false, whatever it holds, so opening a browser never yields a
 * busy state.
 */
package com.talsatro.perfectgym.profile.contracts.details

import com.talsatro.perfectgym.data.OpenBrowser

import io.reactivex.functions.Function

internal object IsBusyOnOpenBrowser : Function<OpenBrowser, Boolean> {
    override fun apply(t: OpenBrowser) = false
}
