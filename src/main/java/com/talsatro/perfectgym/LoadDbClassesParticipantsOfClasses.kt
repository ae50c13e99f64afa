/*
 * Invoking it passes the Long to db.loadDbClassesParticipantsOfClasses and returns that Single
 * list unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single

internal class LoadDbClassesParticipantsOfClasses(db: PerfectGymDb) : (Long) -> Single<List<DbClassesParticipant>> by db::loadDbClassesParticipantsOfClasses
