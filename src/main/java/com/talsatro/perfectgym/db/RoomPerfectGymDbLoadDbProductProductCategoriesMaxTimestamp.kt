/*
 * The max timestamp here is taken without a company id, through the DAO's parameterless
 * loadMaxTimestamp, from one shared singleton.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbProductProductCategoryDao

import io.reactivex.Maybe

internal object RoomPerfectGymDbLoadDbProductProductCategoriesMaxTimestamp : (DbProductProductCategoryDao) -> Maybe<Long> {
    override fun invoke(dao: DbProductProductCategoryDao): Maybe<Long> = dao.loadMaxTimestamp()
}
