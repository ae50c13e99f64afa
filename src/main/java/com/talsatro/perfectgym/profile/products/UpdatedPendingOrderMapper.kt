/*
 * Produces the stored pending order with its status replaced by the one just fetched, ready to be
 * written back.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.DbPendingOrder
import com.talsatro.perfectgym.data.ProductPaymentStatus
import com.talsatro.perfectgym.util.Optional
import io.reactivex.functions.Function

internal object UpdatedPendingOrderMapper :
    Function<Pair<ApiResult.Success<ProductPaymentStatus>, Optional<DbPendingOrder>>, DbPendingOrder> {
    override fun apply(input: Pair<ApiResult.Success<ProductPaymentStatus>, Optional<DbPendingOrder>>): DbPendingOrder {
        val (paymentStatus, dbPendingOrder) = input
        // value!! throws when the Optional is empty, so this relies on HasPendingOrderPredicate
        // filtering first. Only status changes in the copy, and all other fields are kept.
        return dbPendingOrder.value!!.copy(status = paymentStatus.data.paymentStatus)
    }
}
