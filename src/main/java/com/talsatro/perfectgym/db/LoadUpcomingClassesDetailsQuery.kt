/*
 * Loads upcoming class details through the classes DAO for a company, as of an instant fixed at
 * construction. A null company yields an empty list without querying the DAO.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.db.dao.DbClassesDao
import io.reactivex.Maybe
import org.threeten.bp.Instant

internal class LoadUpcomingClassesDetailsQuery(private val companyId: Long?, private val currentTime: Instant) : (DbClassesDao) -> Maybe<List<FullClassesDetails>> by {
    if (companyId == null) {
        Maybe.just(emptyList())
    } else {
        it.loadUpcoming(currentTime, companyId)
    }
}
