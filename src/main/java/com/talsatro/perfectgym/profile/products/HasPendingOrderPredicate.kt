/*
 * An Rx predicate that passes a pair of payment-status success and optional pending order only
 * when the Optional holds a value.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.ProductPaymentStatus
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.data.DbPendingOrder
import io.reactivex.functions.Predicate

internal object HasPendingOrderPredicate :
    Predicate<Pair<ApiResult.Success<ProductPaymentStatus>, Optional<DbPendingOrder>>> {
    /**
     * Only the second half is checked. The pair type matches UpdatedPendingOrderMapper's input,
     * and filtering first keeps its value!! from throwing.
     */
    override fun test(input: Pair<ApiResult.Success<ProductPaymentStatus>, Optional<DbPendingOrder>>) =
        input.second.isNotNull()
}
