/*
 * Builds six factories, one per competition record type, and each turns an API client and a
 * database into a lambda with a TokenI receiver. Invoking that lambda calls fetch with five
 * arguments in a fixed order: a database query for that type's latest timestamp, the matching API
 * call, a database save, a database load and an empty list. The result is an Observable of
 * FetchDataResult over a list of that type. Nothing is stored here, so each invocation calls fetch
 * anew.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.DbCompetitionAttendance
import com.talsatro.perfectgym.data.DbCompetitionJoin
import com.talsatro.perfectgym.data.DbCompetitionParticipant
import com.talsatro.perfectgym.data.DbCompetitionProgress
import com.talsatro.perfectgym.data.DbCompetitionTrackingService
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The lambda captures api and db through bound method references, so it can be invoked later on
 * any TokenI without passing them again; emptyList() gets its element type by inference.
 */
fun competitions(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbCompetition>>> = {
        fetch(
                db::loadDbCompetitionsMaxTimestamp,
                api::getCompetitions,
                db::saveDbCompetitions,
                db::loadDbCompetitions,
                emptyList()
        )
}

/**
 * Same argument order as competitions, wired to the attendance timestamp, API call, save and load.
 */
fun competitionsAttendances(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbCompetitionAttendance>>> = {
        fetch(
                db::loadDbCompetitionsAttendancesMaxTimestamp,
                api::getCompetitionsAttendances,
                db::saveDbCompetitionsAttendances,
                db::loadDbCompetitionsAttendances,
                emptyList()
        )
}

/**
 * Same pattern, for competition joins.
 */
fun competitionsJoins(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbCompetitionJoin>>> = {
        fetch(
                db::loadDbCompetitionsJoinsMaxTimestamp,
                api::getCompetitionsJoins,
                db::saveDbCompetitionsJoins,
                db::loadDbCompetitionsJoins,
                emptyList()
        )
}

/**
 * Same pattern, for participants; the database members carry the plural Competitions prefix.
 */
fun competitionParticipants(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbCompetitionParticipant>>> = {
        fetch(
                db::loadDbCompetitionsParticipantsMaxTimestamp,
                api::getCompetitionsParticipants,
                db::saveDbCompetitionsParticipants,
                db::loadDbCompetitionsParticipants,
                emptyList()
        )
}

/**
 * Same pattern, for progress records.
 */
fun competitionProgresses(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbCompetitionProgress>>> = {
        fetch(
                db::loadDbCompetitionsProgressesMaxTimestamp,
                api::getCompetitionsProgresses,
                db::saveDbCompetitionsProgresses,
                db::loadDbCompetitionsProgresses,
                emptyList()
        )
}

/**
 * Same pattern, for tracking services; swapping any two references of one type would still
 * compile.
 */
fun competitionTrackingServices(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbCompetitionTrackingService>>> = {
        fetch(
                db::loadDbCompetitionsTrackingServicesMaxTimestamp,
                api::getCompetitionsTrackingServices,
                db::saveDbCompetitionsTrackingServices,
                db::loadDbCompetitionsTrackingServices,
                emptyList()
        )
}
