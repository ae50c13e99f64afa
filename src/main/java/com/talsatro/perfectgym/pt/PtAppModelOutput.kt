/*
 * Pairs the personal-training output with a stream of app commands to run.
 */
package com.talsatro.perfectgym.pt

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.PtAppOutput

import io.reactivex.Observable

data class PtAppModelOutput(
        val output: PtAppOutput,
        val commandS: Observable<AppCommand>
)
