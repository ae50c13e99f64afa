/*
 * Captures contract charges; when invoked with their DAO it hands the whole captured list to
 * insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.db.dao.DbContractChargeDao

internal class SaveDbContractChargesInsert(private val list: List<DbContractCharge>) :
  (DbContractChargeDao) -> Unit {

  override fun invoke(dao: DbContractChargeDao) {
    dao.insertAll(list)
  }
}
