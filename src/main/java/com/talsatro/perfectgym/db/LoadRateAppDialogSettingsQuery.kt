/*
 * Implements the function type by delegating to a lambda that returns the rate-app settings DAO's
 * load result.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.db.dao.DbRateAppDialogSettingsDao
import io.reactivex.Maybe

internal object LoadRateAppDialogSettingsQuery : (DbRateAppDialogSettingsDao) -> Maybe<DbRateAppDialogSettings> by { it.load() }
