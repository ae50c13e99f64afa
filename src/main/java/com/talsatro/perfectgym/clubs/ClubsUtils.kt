/*
 * Helpers for filtering visible clubs by company and ordering them by distance from a location,
 * plus a stream that works out which club ids count as selected. The selection stream merges user,
 * logout and account-switch events into one selected value and pairs it with the ids of clubs
 * available for the current company. An explicit selection is kept; a cleared one falls back to
 * every available club id.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.account.mapToSelectedCompanyId
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.Location
import com.talsatro.perfectgym.data.RemoteAccountDetails
import com.talsatro.perfectgym.data.distanceTo
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.startWithNull

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import kotlin.Unit

fun List<DbClub>.filterNotHidden() = this.filter { !it.isHidden }

/**
 * Uses plain equality, so a null companyId keeps only clubs whose companyId is also null.
 */
fun List<DbClub>.filterByCompany(companyId: Long?) = this.filter { it.companyId == companyId }

fun List<DbClub>.filterAvailable(companyId: Long?) = this.filterNotHidden().filterByCompany(companyId)

/**
 * With a null location every distance is null, and the stable sortedBy keeps the input order;
 * otherwise nulls would sort before real distances.
 */
fun List<DbClub>.sortedByDistanceTo(location: Location?) = map {
    ClubAndDistance(club = it, distance = location?.getDistanceToClub(it))
}.sortedBy { it.distance }

fun Location.getDistanceToClub(club: DbClub) = distanceTo(Location(club.latitude, club.longitude))

fun composeSelectedClubIdListS(
        remoteAccountS: Observable<List<RemoteAccountDetails>>,
        selectClubIdListEventS: Observable<AppEvent.User.SelectClubIdList>,
        selectedClubIdEventS: Observable<AppEvent.User.Clubs.ChooseClubDetails>,
        clubsS: Observable<List<DbClub>>,
        oldSelectedClubsIds: List<Long>?,
        logoutEventS: Observable<Unit>,
        selectRemoteAccountEventS: Observable<AppEvent.User.Account.SelectRemoteAccount>
): Observable<Optional<List<Long>>> = remoteAccountS.mapToSelectedCompanyId().let { companyIdS ->
    Observable.combineLatest(clubsS, companyIdS, BiFunction { clubs: List<DbClub>, companyId: Optional<Long> ->
        clubs.filterAvailable(companyId.value).map { it.id }
    }).startWithNull()
}.let { loadedS ->
    Observable.merge(
            selectClubIdListEventS.map { getOptional(it.selections) }
                    .startWith(getOptional(oldSelectedClubsIds)),
            logoutEventS.map { getOptional<List<Long>>(null) },
            selectRemoteAccountEventS.map { getOptional<List<Long>>(null) },
            selectedClubIdEventS.map { getOptional(listOf(it.clubId)) })
            .let { selectedS ->
                // An explicit selection wins; otherwise fall back to the clubs available for the company
                Observable.combineLatest(loadedS, selectedS, BiFunction { loaded: Optional<List<Long>>, selected: Optional<List<Long>> ->
                    if (selected.value == null) loaded else selected
                })
            }
}
