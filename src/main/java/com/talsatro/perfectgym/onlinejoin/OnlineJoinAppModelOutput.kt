package com.talsatro.perfectgym.onlinejoin

import com.talsatro.perfectgym.appresult.ApiResult
import io.reactivex.Observable

/**
 * The latest online-join URL result and whether it is loading.
 */
data class OnlineJoinAppModelOutput(
    val onlineJoinS: Observable<ApiResult<String>>,
    val isOnlineJoinLoadingS: Observable<Boolean>
)
