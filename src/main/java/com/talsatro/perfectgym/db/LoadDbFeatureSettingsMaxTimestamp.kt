/*
 * Singleton function forwarding to the feature-settings DAO's max-timestamp query, returning its
 * Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbFeatureSettingsDao
import io.reactivex.Maybe

object LoadDbFeatureSettingsMaxTimestamp : (DbFeatureSettingsDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbFeatureSettingsDao): Maybe<Long> = dao.loadMaxTimestamp()
}
