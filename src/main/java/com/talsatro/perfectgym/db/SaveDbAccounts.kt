/*
 * Captures accounts and passes them to the account DAO's insertAll when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.db.dao.DbAccountDao

internal class SaveDbAccounts(private val list: List<DbAccount>) : (DbAccountDao) -> Unit by { it.insertAll(list) }
