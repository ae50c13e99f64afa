/*
 * Drops payment-link requests whose products map is empty, so only requests that name at least one
 * product pass.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.entitiesendpoint.requests.GenerateProductsPaymentLinkParams

import io.reactivex.functions.Predicate

internal object NonEmptyProductsFilter : Predicate<GenerateProductsPaymentLinkParams> {

    override fun test(it: GenerateProductsPaymentLinkParams) = it.products.isNotEmpty()

}
