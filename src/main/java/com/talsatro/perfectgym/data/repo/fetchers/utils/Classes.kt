/*
 * Builds factories that each capture a PerfectGymApi and a PerfectGymDb in an anonymous extension
 * function, so a caller holding the right receiver (company data, token, remote account or several
 * companies) can later invoke it to run fetch for one kind of class data. Each factory passes
 * bound references to a database max-timestamp query, an API getter and a database save. The
 * single-receiver forms also pass a database load and an empty-list fallback. No state is kept
 * here, so one factory result can be reused across receivers.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.repo.CompaniesI
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb

/**
 * The returned function does nothing until invoked on a CompanyDataI; fetch is then called inside
 * that receiver's scope, so the same api and db serve whichever company data it is called on.
 */
fun classes(api: PerfectGymApi, db: PerfectGymDb) = fun CompanyDataI.() =
        fetch(
                db::loadDbClassesMaxTimestamp,
                api::getClasses,
                db::saveDbClasses,
                db::loadDbClassesForCompany,
                emptyList()
        )

/**
 * The tag, type-tag and rating-summary factories take a TokenI receiver, so they can be invoked
 * without company data or an account.
 */
fun classesTags(api: PerfectGymApi, db: PerfectGymDb) = fun TokenI.() =
        fetch(
                db::loadDbClassesTagMaxTimestamp,
                api::getClassesTags,
                db::saveDbClassesTags,
                db::loadDbClassesTags,
                emptyList()
        )

fun classesParticipants(api: PerfectGymApi, db: PerfectGymDb) = fun RemoteAccountI.() =
        fetch(
                db::loadDbClassesParticipantsMaxTimestamp,
                api::getClassesParticipants,
                db::saveDbClassesParticipants,
                db::loadDbClassesParticipants,
                emptyList()
        )

fun classesRatings(api: PerfectGymApi, db: PerfectGymDb) = fun RemoteAccountI.() =
        fetch(
                db::loadDbClassesRatingMaxTimestamp,
                api::getClassesRatings,
                db::saveDbClassesRatings,
                db::loadDbClassesRatings,
                emptyList()
        )

fun classesTypes(api: PerfectGymApi, db: PerfectGymDb) = fun CompanyDataI.() =
        fetch(
                db::loadDbClassesTypesMaxTimestamp,
                api::getClassesTypes,
                db::saveDbClassesTypes,
                db::loadDbClassesTypes,
                emptyList()
        )

fun classesTypeTags(api: PerfectGymApi, db: PerfectGymDb) = fun TokenI.() =
        fetch(
                db::loadDbClassesTypeTagMaxTimestamp,
                api::getClassesTypeTags,
                db::saveDbClassesTypesTags,
                db::loadDbClassesTypesTags,
                emptyList()
        )

/**
 * Unlike its neighbours, the loader here is loadUnratedClassesVisits rather than a general load of
 * stored visits, so what is read back depends on that query.
 */
fun classesVisits(api: PerfectGymApi, db: PerfectGymDb) = fun RemoteAccountI.() =
        fetch(
                db::loadDbClassesVisitsMaxTimestamp,
                api::getClassesVisits,
                db::saveDbClassesVisits,
                db::loadUnratedClassesVisits,
                emptyList()
        )

/**
 * The getter is getFavouriteClassesTypes, while the saver and loader use the favourite-classes
 * names; their types must line up for fetch to compile.
 */
fun favouriteClasses(api: PerfectGymApi, db: PerfectGymDb) = fun RemoteAccountI.() =
        fetch(
                db::loadDbFavouriteClassesMaxTimestamp,
                api::getFavouriteClassesTypes,
                db::saveDbFavouriteClasses,
                db::loadDbFavouriteClasses,
                emptyList()
        )

fun classesTypesRatingSummaries(api: PerfectGymApi, db: PerfectGymDb) = fun TokenI.() =
        fetch(
                db::loadDbClassesTypesRatingSummariesMaxTimestamp,
                api::getClassesTypesRatingSummaries,
                db::saveDbClassesTypesRatingSummaries,
                db::loadDbClassesTypesRatingSummaries,
                emptyList()
        )

fun classesBookings(api: PerfectGymApi, db: PerfectGymDb) = fun RemoteAccountI.() =
        fetch(
                db::loadDbClassBookingsMaxTimestamp,
                api::getClassesBookings,
                db::saveDbClassBookings,
                db::loadDbClassBookings,
                emptyList()
        )

/**
 * Uses the three-argument fetch with no loader or fallback, sharing the timestamp query, getter
 * and saver with classes but taking a CompaniesI receiver.
 */
fun multipleCompaniesClasses(api: PerfectGymApi, db: PerfectGymDb) = fun CompaniesI.() =
        fetch(
                db::loadDbClassesMaxTimestamp,
                api::getClasses,
                db::saveDbClasses
        )

/**
 * Same three-argument shape as multipleCompaniesClasses, reusing the class-types references from
 * classesTypes.
 */
fun classesTypesMultipleCompanies(api: PerfectGymApi, db: PerfectGymDb) = fun CompaniesI.() =
        fetch(
                db::loadDbClassesTypesMaxTimestamp,
                api::getClassesTypes,
                db::saveDbClassesTypes
        )
