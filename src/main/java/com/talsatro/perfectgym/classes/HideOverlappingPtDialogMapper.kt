/*
 * Maps every classes event, whatever its kind, to the Optional that getOptional builds from null,
 * so it carries no overlapping personal-training box state.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox
import io.reactivex.functions.Function

internal object HideOverlappingPtDialogMapper : Function<Classes.Event, Optional<PtOverlappingBox.State>> {
    override fun apply(it: Classes.Event): Optional<PtOverlappingBox.State> = null.getOptional()
}
