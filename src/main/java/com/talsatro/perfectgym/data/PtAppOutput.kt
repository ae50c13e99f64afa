package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

/**
 * Streams of personal training slots, the slots at the selected start time, and the booking and
 * cancelling results and progress.
 */
data class PtAppOutput(
    val personalTrainingsSlotsS: Observable<List<PersonalTrainingSlot>>,
    val personalTrainingsSlotsOfStartTimeS: Observable<List<PersonalTrainingSlot>>,
    val lastBookingResultS: Observable<Optional<FetchDataResult<Long>>>,
    val lastCancellingResultS: Observable<Optional<FetchDataResult<Long>>>,
    val isPtLoadingInProgressS: Observable<Boolean>,
    val isBookingInProgressS: Observable<Boolean>,
    val isCancellingInProgressS: Observable<Boolean>
)
