/*
 * Function object that asks the classes-visit DAO for unrated visits and returns them as a Maybe
 * list.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.db.dao.DbClassesVisitDao
import io.reactivex.Maybe

internal object LoadUnratedClassesVisitsQuery : (DbClassesVisitDao) -> Maybe<List<DbClassesVisit>> by { it.loadUnratedClassesVisits() }
