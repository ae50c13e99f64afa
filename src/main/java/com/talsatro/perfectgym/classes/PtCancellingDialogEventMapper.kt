/*
 * Unwraps the personal-training cancelling flow event carried inside a classes PtCancelling event,
 * returning it unchanged.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.pt.PtCancellingFlow
import io.reactivex.functions.Function

private object PtCancellingDialogEventMapper : Function<Classes.Event.PtCancelling, PtCancellingFlow.Event> {
    override fun apply(it: Classes.Event.PtCancelling) = it.event
}
