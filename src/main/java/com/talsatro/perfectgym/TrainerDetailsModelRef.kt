/*
 * Wraps trainerDetailsModel in a singleton Function2 object, so the trainer details screen model
 * can be passed as a value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.trainers.details.TrainerDetails
import com.talsatro.perfectgym.trainers.details.trainerDetailsModel

import io.reactivex.Observable

object TrainerDetailsModelRef :
    Function2<AppModelOutput, Observable<TrainerDetails.Event>, Pair<Observable<TrainerDetails.State>, Observable<AppEvent>>> {
    /**
     * Both arguments are forwarded unchanged, and the result must match the declared Pair of
     * TrainerDetails.State and AppEvent streams.
     */
    override fun invoke(p1: AppModelOutput, p2: Observable<TrainerDetails.Event>) = trainerDetailsModel(p1, p2)
}
