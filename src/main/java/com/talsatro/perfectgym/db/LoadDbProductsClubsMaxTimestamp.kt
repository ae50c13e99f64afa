/*
 * Singleton function that hands back the product-club DAO's loadMaxTimestamp Maybe without
 * changing it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbProductClubDao
import io.reactivex.Maybe

internal object LoadDbProductsClubsMaxTimestamp : Function1<DbProductClubDao, Maybe<Long>> {
    override fun invoke(dao: DbProductClubDao): Maybe<Long> = dao.loadMaxTimestamp()
}
