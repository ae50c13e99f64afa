/*
 * Inserts the captured URLs through insertAll when saveDbUrls runs it on the URL DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.db.dao.DbUrlDao

internal class SaveDbUrlsAction(
    private val list: List<DbUrl>
) : (DbUrlDao) -> Unit {

    override fun invoke(dao: DbUrlDao) {
        dao.insertAll(list)
    }
}
