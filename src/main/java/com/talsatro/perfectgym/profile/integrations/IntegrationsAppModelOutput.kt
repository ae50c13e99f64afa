/*
 * Bundles an integrations app output with an observable stream of app commands into one value.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.IntegrationsAppOutput

import io.reactivex.Observable

data class IntegrationsAppModelOutput(
    val output: IntegrationsAppOutput,
    val commandS: Observable<AppCommand>
)
