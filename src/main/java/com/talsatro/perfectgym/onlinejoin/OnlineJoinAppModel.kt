/*
 * Turns load-URL events into a shared stream of online-join results plus a loading flag, and
 * ignores every event when the config is multi-company.
 */
package com.talsatro.perfectgym.onlinejoin

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.put
import com.talsatro.perfectgym.util.retryWithDelay
import com.talsatro.perfectgym.util.shareStatesForever
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

fun onlineJoinAppModel(
    updateEventS: Observable<AppEvent.System.LoadOnlineJoinUrl>,
    apiOnlineJoinUrl: () -> Single<String>,
    scheduler: Scheduler = Schedulers.io()
): OnlineJoinAppModelOutput {

    // Gets true when a request starts and false after each result is passed on, which drives
    // isLoadingS.
    val isLoadingRelay: PublishRelay<Boolean> = PublishRelay.create()

    val isLoadingS = isLoadingRelay
        .startWith(false)
        .shareStatesForever()

    // Online join URL is only loaded for single-company configurations
    val onlineJoinResultS = updateEventS
        .map { Unit }
        .filter { !DI.config.multiCompany }
        .doOnNext { isLoadingRelay put true }
        .let { it.retryWithDelay(apiOnlineJoinUrl, scheduler) }

    // Starts with an empty successful URL so subscribers have a value before any load; the flag
    // clears only after a result has gone downstream.
    val onlineJoinStateS = onlineJoinResultS
        .doAfterNext { isLoadingRelay put false }
        .startWith(ApiResult.Success(""))
        .shareStatesForever()

    return OnlineJoinAppModelOutput(onlineJoinStateS, isLoadingS)
}
