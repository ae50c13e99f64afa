/*
 * Dialog commands; the only case shows a company-not-active dialog for the given company info.
 */
package com.talsatro.perfectgym.data

sealed class ShowDialog : AppCommand() {
    data class CompanyNotActive(val companyInfo: CompanyAvailableInfo, val isUniversal: Boolean) : ShowDialog()
}
