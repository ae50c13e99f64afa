/*
 * Exposes the contract-charge DAO's max-timestamp query as a singleton function value, returning
 * its Maybe unchanged.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbContractChargeDao
import io.reactivex.Maybe

object LoadDbContractChargesMaxTimestamp : (DbContractChargeDao) -> Maybe<Long> {
    override operator fun invoke(dao: DbContractChargeDao): Maybe<Long> = dao.loadMaxTimestamp()
}
