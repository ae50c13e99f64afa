/*
 * Function object that returns the club DAO's loadOnMap result as a Maybe list of clubs.
 */
package com.talsatro.perfectgym.db

import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.db.dao.DbClubDao
import io.reactivex.Maybe

internal object LoadVisibleDbClubsQuery : (DbClubDao) -> Maybe<List<DbClub>> by { it.loadOnMap() }
