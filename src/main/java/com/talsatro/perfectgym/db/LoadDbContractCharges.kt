/*
 * Singleton function value returning the contract-charge DAO's loadAll Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.db.dao.DbContractChargeDao
import io.reactivex.Maybe

object LoadDbContractCharges : (DbContractChargeDao) -> Maybe<List<DbContractCharge>> {
    override operator fun invoke(dao: DbContractChargeDao): Maybe<List<DbContractCharge>> {
        // Errors and empty completion pass straight through to the subscriber.
        return dao.loadAll()
    }
}
