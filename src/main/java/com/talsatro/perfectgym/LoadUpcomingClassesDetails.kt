/*
 * Invoking it passes the Instant and the nullable Long, including null, unchanged to
 * db.loadUpcomingClassesDetails.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.FullClassesDetails
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single
import org.threeten.bp.Instant

internal class LoadUpcomingClassesDetails(db: PerfectGymDb) : (Instant, Long?) -> Single<List<FullClassesDetails>>
by db::loadUpcomingClassesDetails
