/*
 * Invoking it forwards the String and params unchanged to api.getDiscountedProductPrice and
 * returns its Single list of prices.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.DiscountedProductPrice
import com.talsatro.perfectgym.entitiesendpoint.requests.DiscountedProductPriceParams
import io.reactivex.Single

internal class GetDiscountedProductPrice(api: PerfectGymApi) : (String, DiscountedProductPriceParams) -> Single<List<DiscountedProductPrice>> by api::getDiscountedProductPrice
