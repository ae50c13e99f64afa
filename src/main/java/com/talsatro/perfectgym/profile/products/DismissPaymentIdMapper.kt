/*
 * Takes a dismiss-payment user event and keeps only its payment id string for the next step.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppEvent

import io.reactivex.functions.Function

internal object DismissPaymentIdMapper : Function<AppEvent.User.Products.DismissPayment, String> {

    override fun apply(it: AppEvent.User.Products.DismissPayment) = it.paymentId

}
