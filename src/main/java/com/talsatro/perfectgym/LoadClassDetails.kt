/*
 * Invoking it passes the Long to db.loadClassDetails and returns its Single.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single

internal class LoadClassDetails(db: PerfectGymDb) : (Long) -> Single<FullClassesDetails>
by db::loadClassDetails
