/*
 * Pairs the favourite-classes output with a stream of app commands issued alongside it.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.FavouriteClassesAppOutput
import io.reactivex.Observable

data class FavouriteClassesAppModelOutput(
    val output: FavouriteClassesAppOutput,
    val commands: Observable<AppCommand>
)
