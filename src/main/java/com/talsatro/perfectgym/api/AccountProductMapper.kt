/*
 * A stateless function object that converts an ApiAccountProduct into DbAccountProduct through
 * asAccountProduct.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbAccountProduct

internal object AccountProductMapper : (ApiAccountProduct) -> DbAccountProduct {
    override fun invoke(result: ApiAccountProduct): DbAccountProduct =
        result.asAccountProduct()
}
