/*
 * Groups three RxJava streams; out Any lets fetch results of any payload type share one stream.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.appresult.FetchDataResult
import io.reactivex.Observable

data class DataAppOutput(val loginInProgressS: Observable<Boolean>, val refreshDataResultS: Observable<FetchDataResult<out Any>>, val dbChangesS: Observable<Unit>)
