/*
 * Takes a company id and forwards it to loadDbProductsCategoriesForCompany, returning that Single
 * list of product categories unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Single

class LoadDbProductsCategoriesForCompany(private val db: PerfectGymDb) : (Long) -> Single<List<DbProductCategory>> {

    override fun invoke(companyId: Long): Single<List<DbProductCategory>> = db.loadDbProductsCategoriesForCompany(companyId)
}
