/*
 * Turns bookedPersonalTrainingsModel into a singleton function value taking app model output and
 * booked trainings UI events.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.pt.booked.BookedPersonalTrainings
import com.talsatro.perfectgym.pt.booked.bookedPersonalTrainingsModel

import io.reactivex.Observable

object BookedPersonalTrainingsModelFunction :
    (
    AppModelOutput,
    Observable<BookedPersonalTrainings.Event>
) -> Pair<Observable<BookedPersonalTrainings.State>, Observable<AppEvent>> {
    /**
     * Nothing is added here; the pair of state and AppEvent streams comes straight from the model.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<BookedPersonalTrainings.Event>
    ) = bookedPersonalTrainingsModel(appModelOutput, uiEvents)
}
