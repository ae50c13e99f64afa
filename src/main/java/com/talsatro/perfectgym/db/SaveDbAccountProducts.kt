/*
 * Captures account products and passes them to the DAO's insertAll when invoked.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbAccountProduct
import com.talsatro.perfectgym.db.dao.DbAccountProductDao

internal class SaveDbAccountProducts(private val list: List<DbAccountProduct>) : (DbAccountProductDao) -> Unit by { it.insertAll(list) }
