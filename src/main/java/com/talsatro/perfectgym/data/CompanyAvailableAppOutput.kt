/*
 * Pairs two boolean streams about the selected company's universal visibility and activity.
 */
package com.talsatro.perfectgym.data

import io.reactivex.Observable

data class CompanyAvailableAppOutput(
        val isSelectedCompanyVisibleInUniversal: Observable<Boolean>,
        val isSelectedCompanyActive: Observable<Boolean>
)
