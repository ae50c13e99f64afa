/*
 * State listing companies to display, and user events that pick a company or change the search
 * query.
 */
package com.talsatro.perfectgym.membership.find.companies

import com.talsatro.perfectgym.data.DbCompany

interface FindMembershipCompanies {
    data class State(val companies: List<DbCompany>)
    sealed class Event {
        data class ChooseCompany(val companyId: Long) : Event()
        data class ChangeQuery(val query: String?) : Event()
    }
}
