/*
 * Builds one fetcher per challenge-related record type, each a function from a TokenI to an
 * Observable of FetchDataResult holding a list. Each builder captures the API and database once
 * and returns a lambda, so nothing runs until that lambda is invoked with a token. Each invocation
 * hands the whole job to TokenI.fetch with the same five positional arguments: a max-timestamp
 * query, an API call, a save, a load and an empty list.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbChallenge
import com.talsatro.perfectgym.data.DbChallengeAttendance
import com.talsatro.perfectgym.data.DbChallengeJoin
import com.talsatro.perfectgym.data.DbChallengeParticipant
import com.talsatro.perfectgym.data.DbChallengeProgress
import com.talsatro.perfectgym.data.DbChallengeTrackingService
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Calling challenges(api, db) does no I/O itself; the returned lambda binds method references to
 * these api and db instances, and the element type of emptyList() is inferred from the declared
 * return type.
 */
fun challenges(api: PerfectGymApi, db: PerfectGymDb): (TokenI) -> Observable<FetchDataResult<List<DbChallenge>>> = { token: TokenI ->
    token.fetch(
        db::loadDbChallengesMaxTimestamp,
        api::getChallenges,
        db::saveDbChallenges,
        db::loadDbChallenges,
        emptyList()
    )
}

/**
 * Uses the same argument order as challenges, with the attendance timestamp query, API call, save
 * and load; the arguments are positional, so their order must match the order of fetch's
 * parameters.
 */
fun challengeAttendances(api: PerfectGymApi, db: PerfectGymDb): (TokenI) -> Observable<FetchDataResult<List<DbChallengeAttendance>>> = { token: TokenI ->
    token.fetch(
        db::loadDbChallengesAttendancesMaxTimestamp,
        api::getChallengesAttendances,
        db::saveDbChallengesAttendances,
        db::loadDbChallengesAttendances,
        emptyList()
    )
}

/**
 * The join fetcher follows the same pattern, so a change to fetch's parameters affects all six
 * builders alike.
 */
fun challengeJoins(api: PerfectGymApi, db: PerfectGymDb): (TokenI) -> Observable<FetchDataResult<List<DbChallengeJoin>>> = { token: TokenI ->
    token.fetch(
        db::loadDbChallengesJoinsMaxTimestamp,
        api::getChallengesJoins,
        db::saveDbChallengesJoins,
        db::loadDbChallengesJoins,
        emptyList()
    )
}

/**
 * The participant fetcher passes its participant-specific references in the same fixed order.
 */
fun challengeParticipants(api: PerfectGymApi, db: PerfectGymDb): (TokenI) -> Observable<FetchDataResult<List<DbChallengeParticipant>>> = { token: TokenI ->
    token.fetch(
        db::loadDbChallengesParticipantsMaxTimestamp,
        api::getChallengesParticipants,
        db::saveDbChallengesParticipants,
        db::loadDbChallengesParticipants,
        emptyList()
    )
}

/**
 * The progress fetcher passes the same five-argument shape, with the progresses timestamp query,
 * API call, save and load.
 */
fun challengeProgresses(api: PerfectGymApi, db: PerfectGymDb): (TokenI) -> Observable<FetchDataResult<List<DbChallengeProgress>>> = { token: TokenI ->
    token.fetch(
        db::loadDbChallengesProgressesMaxTimestamp,
        api::getChallengesProgresses,
        db::saveDbChallengesProgresses,
        db::loadDbChallengesProgresses,
        emptyList()
    )
}

/**
 * The tracking-service fetcher differs from the others only in its method references and its
 * element type.
 */
fun challengesTrackingServices(api: PerfectGymApi, db: PerfectGymDb): (TokenI) -> Observable<FetchDataResult<List<DbChallengeTrackingService>>> = { token: TokenI ->
    token.fetch(
        db::loadDbChallengesTrackingServicesMaxTimestamp,
        api::getChallengesTrackingServices,
        db::saveDbChallengesTrackingServices,
        db::loadDbChallengesTrackingServices,
        emptyList()
    )
}
