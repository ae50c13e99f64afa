/*
 * Captures activity configurations and writes them through the DAO's insertAll when invoked with
 * that DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbActivityConfiguration
import com.talsatro.perfectgym.db.dao.DbActivityConfigurationDao

internal class SaveDbActivitiesConfigurations(private val list: List<DbActivityConfiguration>) : (DbActivityConfigurationDao) -> Unit by { it.insertAll(list) }
