/*
 * Pulls the class id out of a GenerateStreamingLink event, so that later steps receive a plain
 * Long to request a link for.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.AppEvent
import io.reactivex.functions.Function

internal object GenerateStreamingLinkToClassId : Function<AppEvent.User.Classes.GenerateStreamingLink, Long> {

    override fun apply(event: AppEvent.User.Classes.GenerateStreamingLink): Long =
        event.classId
}
