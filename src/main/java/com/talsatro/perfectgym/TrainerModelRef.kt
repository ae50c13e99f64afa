/*
 * Wraps trainerModel from the pt.trainer package in a singleton Function2 object, so that screen
 * model can be passed as a value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.pt.trainer.Trainer
import com.talsatro.perfectgym.pt.trainer.trainerModel

import io.reactivex.Observable

object TrainerModelRef
    : Function2<AppModelOutput, Observable<Trainer.Event>, Pair<Observable<Trainer.State>, Observable<AppEvent>>> {
    // Forwards both arguments unchanged and returns the function's state and AppEvent streams.
    override fun invoke(p1: AppModelOutput, p2: Observable<Trainer.Event>) = trainerModel(p1, p2)
}
