/*
 * Pairs the trainers screen output with the stream of app commands produced alongside it.
 */
package com.talsatro.perfectgym.trainers

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.TrainersAppOutput
import io.reactivex.Observable

data class TrainersAppModelOutput(val output: TrainersAppOutput,
                                  val commands: Observable<AppCommand>)
