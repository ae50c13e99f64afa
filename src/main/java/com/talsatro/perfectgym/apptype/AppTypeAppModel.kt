/*
 * Wraps the configured multiCompany flag into the app-type output, reading the config once per
 * call.
 */
package com.talsatro.perfectgym.apptype

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.data.AppTypeAppOutput
import com.talsatro.perfectgym.util.shareStatesForever

import io.reactivex.Observable

fun appTypeAppModel(): AppTypeAppModelOutput {
    // Observable.just emits that single captured value, then completes.
    val multiCompany = Observable.just(DI.provideConfig().multiCompany).shareStatesForever()
    return AppTypeAppModelOutput(AppTypeAppOutput(multiCompany))
}
