/*
 * Captures classes and forwards them to the classes DAO's insertAll on invoke.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.db.dao.DbClassesDao

internal class SaveDbClasses(private val list: List<DbClasses>) : (DbClassesDao) -> Unit by { it.insertAll(list) }
