/*
 * Bundles an ActivitiesAppOutput with an Observable of AppCommand values, so both are returned as
 * one result.
 */
package com.talsatro.perfectgym.profile.activities

import com.talsatro.perfectgym.data.ActivitiesAppOutput
import com.talsatro.perfectgym.data.AppCommand
import io.reactivex.Observable

data class ActivitiesAppModelOutput(
    val output: ActivitiesAppOutput,
    val commandS: Observable<AppCommand>
)
