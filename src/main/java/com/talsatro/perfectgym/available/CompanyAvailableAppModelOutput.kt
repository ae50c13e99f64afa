/*
 * Pairs the company-availability flags with the stream of app commands, such as dialogs.
 */
package com.talsatro.perfectgym.available

import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.CompanyAvailableAppOutput

import io.reactivex.Observable

data class CompanyAvailableAppModelOutput(
        val output: CompanyAvailableAppOutput,
        val appCommandS: Observable<AppCommand>
)
