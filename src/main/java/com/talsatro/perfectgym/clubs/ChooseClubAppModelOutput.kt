/*
 * Holds the club output streams together with the stream of commands that save club choices.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.ChooseClubAppOutput
import io.reactivex.Observable

data class ChooseClubAppModelOutput(val output: ChooseClubAppOutput, val commandS: Observable<AppCommand>)
