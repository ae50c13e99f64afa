/*
 * Pairs the booked-trainings output with a stream of app commands to run.
 */
package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.BookedPtAppOutput

import io.reactivex.Observable

data class BookedPtAppModelOutput(
        val output: BookedPtAppOutput,
        val commandS: Observable<AppCommand>
)
