/*
 * Builds the loader for everything that is fetched from a token alone. noMembershipFetcher returns
 * a function, and calling it with a TokenI creates fifteen source observables. Each source comes
 * from a curried utils function given the api, db and token, and the sources are zipped into one
 * stream. Each zipped emission goes to mapFetchNoMembershipResult, whose block assembles a
 * NoMembershipData from the fifteen results by position, so the order of the source list and the
 * indices read below must stay in step.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbActivityConfiguration
import com.talsatro.perfectgym.data.DbChallengeTrackingService
import com.talsatro.perfectgym.data.DbClassesTag
import com.talsatro.perfectgym.data.DbClassesTypeTag
import com.talsatro.perfectgym.data.DbClassesTypesRatingSummary
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.data.DbRemoteAccount
import com.talsatro.perfectgym.data.DbTimelineActivity
import com.talsatro.perfectgym.data.DbTimelineActivityStat
import com.talsatro.perfectgym.data.DbTrackingService
import com.talsatro.perfectgym.data.DbTrackingServiceActivity
import com.talsatro.perfectgym.data.DbTrackingServiceConnection
import com.talsatro.perfectgym.data.NoMembershipData
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetchers.utils.activitiesConfigurations
import com.talsatro.perfectgym.data.repo.fetchers.utils.challengesTrackingServices
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTags
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTypeTags
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesTypesRatingSummaries
import com.talsatro.perfectgym.data.repo.fetchers.utils.clubs
import com.talsatro.perfectgym.data.repo.fetchers.utils.companies
import com.talsatro.perfectgym.data.repo.fetchers.utils.goals
import com.talsatro.perfectgym.data.repo.fetchers.utils.goalsProgress
import com.talsatro.perfectgym.data.repo.fetchers.utils.remoteAccounts
import com.talsatro.perfectgym.data.repo.fetchers.utils.timelineActivities
import com.talsatro.perfectgym.data.repo.fetchers.utils.timelineActivitiesStats
import com.talsatro.perfectgym.data.repo.fetchers.utils.trackingServices
import com.talsatro.perfectgym.data.repo.fetchers.utils.trackingServicesActivities
import com.talsatro.perfectgym.data.repo.fetchers.utils.trackingServicesConnections
import com.talsatro.perfectgym.data.repo.mapFetchNoMembershipResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Nothing is requested when this is called; the returned lambda builds fresh source observables on
 * every call with a token. The zip's source type argument is Any, so observables of different list
 * types fit in one list, and the zip block receives an Array<Any> whose slot n holds the item from
 * the nth source. Zip emits only once every source has emitted, pairing items by emission count,
 * and an error from any source ends the combined stream.
 */
internal fun noMembershipFetcher(api: PerfectGymApi, db: PerfectGymDb): (TokenI) -> Observable<FetchDataResult<NoMembershipData>> =
        { token ->
            Observable.zip<Any, FetchDataResult<NoMembershipData>>(
                    listOf(
                            activitiesConfigurations(api, db)(token),
                            challengesTrackingServices(api, db)(token),
                            classesTags(api, db)(token),
                            classesTypesRatingSummaries(api, db)(token),
                            classesTypeTags(api, db)(token),
                            clubs(api, db)(token),
                            companies(api, db)(token),
                            goals(api, db)(token),
                            goalsProgress(api, db)(token),
                            remoteAccounts(api, db)(token),
                            timelineActivities(api, db)(token),
                            timelineActivitiesStats(api, db)(token),
                            trackingServices(api, db)(token),
                            trackingServicesActivities(api, db)(token),
                            trackingServicesConnections(api, db)(token)
                    )
            ) {
                // The zipped array is passed to mapFetchNoMembershipResult together with a builder
                // block. Inside that block, it is the block's own parameter and shadows the zip
                // array, so the indices below are read from whatever that function hands over.
                mapFetchNoMembershipResult(it) {
                    // Indices follow the order of the source list, not the order of the named
                    // arguments here: clubs is at 5 and companies at 6 because clubs is listed
                    // before companies above. Each as List<...> only checks that the value is a
                    // List, since generic types are erased, so a wrong element type would surface
                    // later when an element is used.
                    NoMembershipData(
                            activitiesConfigurations = it[0] as List<DbActivityConfiguration>,
                            challengesTrackingServices = it[1] as List<DbChallengeTrackingService>,
                            classesTags = it[2] as List<DbClassesTag>,
                            classesTypesRatingSummaries = it[3] as List<DbClassesTypesRatingSummary>,
                            classesTypesTags = it[4] as List<DbClassesTypeTag>,
                            companies = it[6] as List<DbCompany>,
                            clubs = it[5] as List<DbClub>,
                            goals = it[7] as List<DbGoal>,
                            goalsProgresses = it[8] as List<DbGoalProgress>,
                            remoteAccounts = it[9] as List<DbRemoteAccount>,
                            timelineActivities = it[10] as List<DbTimelineActivity>,
                            timelineActivitiesStats = it[11] as List<DbTimelineActivityStat>,
                            trackingServices = it[12] as List<DbTrackingService>,
                            trackingServicesActivities = it[13] as List<DbTrackingServiceActivity>,
                            trackingServicesConnections = it[14] as List<DbTrackingServiceConnection>
                    )
                }
            }
        }
