/*
 * Function value that deletes through DbPendingOrderDao.delete using the payment id it was built
 * with.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.db.dao.DbPendingOrderDao

internal class DeletePendingOrderLambda(private val paymentId: String) : (DbPendingOrderDao) -> Unit {
    override fun invoke(dao: DbPendingOrderDao) = dao.delete(paymentId)
}
