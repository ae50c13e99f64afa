/*
 * Holds one rate-app dialog settings object and inserts it through the DAO's insert when
 * saveRateAppDialogSettings runs it.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.db.dao.DbRateAppDialogSettingsDao

internal class SaveRateAppDialogSettingsAction(
    private val settings: DbRateAppDialogSettings
) : (DbRateAppDialogSettingsDao) -> Unit {

    override fun invoke(dao: DbRateAppDialogSettingsDao) {
        dao.insert(settings)
    }
}
