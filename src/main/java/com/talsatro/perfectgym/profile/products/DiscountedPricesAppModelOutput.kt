/*
 * Pairs a DiscountedPricesAppOutput with an RxJava Observable of AppCommand values, visible only
 * within this module.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.DiscountedPricesAppOutput

import io.reactivex.Observable

internal data class DiscountedPricesAppModelOutput(
        val output: DiscountedPricesAppOutput,
        val commandS: Observable<AppCommand>
)
