/*
 * Pairs the clubs output with a stream of app commands.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ClubsAppOutput
import io.reactivex.Observable

data class ClubsAppModelOutput(val output: ClubsAppOutput, val commandS: Observable<AppCommand>)
