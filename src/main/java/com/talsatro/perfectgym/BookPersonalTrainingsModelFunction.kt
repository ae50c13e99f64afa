/*
 * Wraps bookPersonalTrainingsModel in a singleton object of the model function type, so booking
 * screen wiring can take it as a plain function value.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.pt.trainer.trainings.BookPersonalTrainings
import com.talsatro.perfectgym.pt.trainer.trainings.bookPersonalTrainingsModel

import io.reactivex.Observable

object BookPersonalTrainingsModelFunction :
    (
    AppModelOutput,
    Observable<BookPersonalTrainings.Event>
) -> Pair<Observable<BookPersonalTrainings.State>, Observable<AppEvent>> {
    /**
     * Forwards both arguments untouched and returns the model's pair.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<BookPersonalTrainings.Event>
    ) = bookPersonalTrainingsModel(appModelOutput, uiEvents)
}
