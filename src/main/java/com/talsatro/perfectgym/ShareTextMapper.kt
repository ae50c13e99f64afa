/*
 * Builds a new Share value from the text of a ShareText user event, one for each event.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.Share
import io.reactivex.functions.Function

internal object ShareTextMapper : Function<AppEvent.User.ShareText, Share> {

    override fun apply(it: AppEvent.User.ShareText): Share = Share(it.text)
}
