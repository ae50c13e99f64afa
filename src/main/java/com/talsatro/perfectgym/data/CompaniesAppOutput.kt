/*
 * Bundles RxJava streams of visible companies, all companies and the selected one.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class CompaniesAppOutput(
        val visibleCompaniesS : Observable<List<DbCompany>>,
        val allCompaniesS : Observable<List<DbCompany>>,
        val selectedCompanyS: Observable<DbCompany>
)
