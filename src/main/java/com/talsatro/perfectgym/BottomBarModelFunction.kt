/*
 * Adapts bottomBarModelImpl to the function type used for screen models, as a single shared
 * object.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.bottombar.BottomBar
import com.talsatro.perfectgym.bottombar.bottomBarModelImpl
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput

import io.reactivex.Observable

object BottomBarModelFunction :
    (
    AppModelOutput,
    Observable<BottomBar.Event>
) -> Pair<Observable<BottomBar.State>, Observable<AppEvent>> {
    /**
     * Returns the model's pair as is: bottom bar states first, app events second.
     */
    override fun invoke(
        appModelOutput: AppModelOutput,
        uiEvents: Observable<BottomBar.Event>
    ) = bottomBarModelImpl(appModelOutput, uiEvents)
}
