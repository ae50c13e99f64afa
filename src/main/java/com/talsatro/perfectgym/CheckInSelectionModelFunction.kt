/*
 * Exposes checkInSelectionModel as a singleton function over app model output and check-in
 * selection UI events.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.checkin.CheckInSelection
import com.talsatro.perfectgym.checkin.checkInSelectionModel
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput

import io.reactivex.Observable

object CheckInSelectionModelFunction :
    (
    AppModelOutput,
    Observable<CheckInSelection.Event>
) -> Pair<Observable<CheckInSelection.State>, Observable<AppEvent>> {
    /**
     * Returns the model's pair directly: selection states first, app events second.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<CheckInSelection.Event>
    ) = checkInSelectionModel(appModelOutput, uiEvents)
}
