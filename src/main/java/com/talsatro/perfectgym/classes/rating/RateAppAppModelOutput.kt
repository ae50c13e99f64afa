/*
 * Bundles the rate-app model's output streams with the stream of commands it emits.
 */
package com.talsatro.perfectgym.classes.rating

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.RateAppAppOutput

import io.reactivex.Observable

data class RateAppAppModelOutput(val output: RateAppAppOutput,
                                 val appCommandS: Observable<AppCommand>)
