/*
 * Builds one fetcher for each club-related data set. Each fetcher pairs a PerfectGymApi getter
 * with the matching PerfectGymDb max-timestamp query, save and load methods, then hands these four
 * and an empty list to the shared fetch helper. Each factory only captures api and db and returns
 * a lambda with a receiver. No database query or API request runs until the caller invokes that
 * lambda on a CompanyDataI, TokenI or RemoteAccountI, and fetch is called on that receiver. The
 * lambda returns an Observable of FetchDataResult over the list type of that data set.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbClub
import com.talsatro.perfectgym.data.DbClubLimit
import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.data.DbContact
import com.talsatro.perfectgym.data.DbEquipment
import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The named arguments show fetch's parameter order. Every factory below passes the same five
 * values by position, so each one depends on that order staying as it is.
 */
fun contacts(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbContact>>> =
        { fetch(
                dbLoadParams = db::loadDbContactsMaxTimestamp,
                apiGet = api::getContacts,
                dbSaveData = db::saveDbContacts,
                dbLoadData = db::loadDbContacts,
                emptyItem = emptyList()
        ) }
fun clubUrls(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbUrl>>> =
        { fetch(db::loadDbUrlsMaxTimestamp, api::getUrls, db::saveDbUrls, db::loadDbUrls, emptyList())  }

/**
 * Unlike most factories here, this lambda's receiver is TokenI, so a caller must supply a TokenI
 * rather than a CompanyDataI to run it.
 */
fun clubs(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbClub>>> =
        { fetch(db::loadDbClubsMaxTimestamp, api::getClubs, db::saveDbClubs, db::loadDbClubs, emptyList()) }

fun clubsPhotos(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbClubPhoto>>> =
        { fetch(db::loadDbClubsPhotosMaxTimestamp, api::getClubsPhotos, db::saveDbClubsPhotos, db::loadDbClubsPhotos, emptyList()) }

fun clubsLimits(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbClubLimit>>> =
        { fetch(db::loadDbClubLimitsMaxTimestamp, api::getClubsLimits, db::saveDbClubsLimits, db::loadDbClubLimits, emptyList()) }

/**
 * The receiver is RemoteAccountI, so this fetcher can only be run where a RemoteAccountI is
 * available.
 */
fun favouriteClubs(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbFavouriteClub>>> =
        { fetch(db::loadDbFavouriteClubsMaxTimestamp, api::getFavouriteClubs, db::saveDbFavouriteClubs, db::loadDbFavouriteClubs, emptyList()) }

fun equipment(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbEquipment>>> =
        { fetch(db::loadDbEquipmentMaxTimestamp, api::getEquipment, db::saveDbEquipment, db::loadDbEquipment, emptyList()) }

fun openingHours(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbOpeningHours>>> =
        { fetch(db::loadDbOpeningHoursMaxTimestamp, api::getOpeningHours, db::saveDbOpeningHours, db::loadDbOpeningHours, emptyList()) }

/**
 * This passes the same five references as clubUrls, so the two factories build equivalent
 * fetchers.
 */
fun urls(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbUrl>>> =
        { fetch(db::loadDbUrlsMaxTimestamp, api::getUrls, db::saveDbUrls, db::loadDbUrls, emptyList()) }

/**
 * As in every factory, emptyList() fills fetch's emptyItem slot, and how that value is used is
 * decided inside fetch.
 */
fun openingHoursExceptions(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbOpeningHoursExceptions>>> =
        { fetch(db::loadDbOpeningHoursExceptionsMaxTimestamp, api::getOpeningHoursExceptions, db::saveDbOpeningHoursExceptions, db::loadDbOpeningHoursExceptions, emptyList()) }
