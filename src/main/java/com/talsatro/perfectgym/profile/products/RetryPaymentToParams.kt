/*
 * Converts a retry-payment event and the club record into link-request params, paired with the id
 * of the payment being retried.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.entitiesendpoint.requests.GeneratePaymentLinkParams
import io.reactivex.functions.Function

internal object RetryPaymentToParams :
    Function<Pair<AppEvent.User.Products.RetryPayment, DbClub>, Pair<GeneratePaymentLinkParams, String>> {
    override fun apply(input: Pair<AppEvent.User.Products.RetryPayment, DbClub>): Pair<GeneratePaymentLinkParams, String> {
        val (payment, clubInfo) = input
        // The club id comes from DbClub, and the products come from the event's toApiParams. The
        // pair's second element is later stored as previousPaymentId by
        // RetryPaymentLinkSuccessMapper.
        return GeneratePaymentLinkParams(
            clubId = clubInfo.id,
            callbackUrl = "pgg-69a33771-448b-42b7-b336-d261b0ffdf35://payment.finished/product",
            products = payment.toApiParams()
        ) to payment.paymentId
    }
}
