package com.talsatro.perfectgym.classes.filter

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.FavouritesSettingsAppOutput

import io.reactivex.Observable

/**
 * Pairs the favourites settings output with the commands the app must execute.
 */
data class FavouritesSettingsAppModelOutput(val output: FavouritesSettingsAppOutput, val commandS: Observable<AppCommand>)
