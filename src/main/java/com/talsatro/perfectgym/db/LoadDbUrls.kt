/*
 * Singleton function that returns all URLs from the URL DAO's loadAll as a Maybe list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.db.dao.DbUrlDao
import io.reactivex.Maybe

internal object LoadDbUrls: (DbUrlDao) -> Maybe<List<DbUrl>> {
    override fun invoke(dao: DbUrlDao): Maybe<List<DbUrl>> = dao.loadAll()
}
