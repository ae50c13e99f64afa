/*
 * Captures companies; when invoked with the company DAO it hands the whole list to insertAll.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.db.dao.DbCompanyDao

internal class SaveDbCompaniesInsert(private val list: List<DbCompany>) :
  (DbCompanyDao) -> Unit {

  override fun invoke(dao: DbCompanyDao) {
    dao.insertAll(list)
  }
}
