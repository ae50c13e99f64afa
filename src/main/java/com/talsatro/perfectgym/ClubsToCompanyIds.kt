/*
 * Maps clubs to their company IDs without duplicates, keeping first-seen order: companies 3, 5, 3
 * give [3, 5].
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbClub

import io.reactivex.functions.Function

internal object ClubsToCompanyIds : Function<List<DbClub>, List<Long>> {
    override fun apply(clubs: List<DbClub>): List<Long> = clubs.map { it.companyId }.distinct()
}
