/*
 * Pairs the company output streams with the notification commands produced by companiesAppModel.
 */
package com.talsatro.perfectgym.membership.find

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.CompaniesAppOutput
import io.reactivex.Observable

data class CompaniesAppModelOutput(
    val output: CompaniesAppOutput,
    val commandS: Observable<AppCommand>
)
