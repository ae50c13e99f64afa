/*
 * Builds the optional overlapping personal-training box state from a pair made of a training and
 * the user's account. The pair's first item has the type PtOverlappingInfoMapper emits.
 */
package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.BookedPersonalTraining
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getPtOverlappingState
import com.talsatro.perfectgym.views.dialog.pt.PtOverlappingBox
import io.reactivex.functions.Function

private object PtOverlappingStateMapper : Function<Pair<Optional<BookedPersonalTraining>, DbAccount>, Optional<PtOverlappingBox.State>> {
    override fun apply(pair: Pair<Optional<BookedPersonalTraining>, DbAccount>): Optional<PtOverlappingBox.State> =
        pair.let { (training, userAccount) -> getPtOverlappingState(training, userAccount) }
}
