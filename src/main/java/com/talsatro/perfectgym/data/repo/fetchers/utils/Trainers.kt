/*
 * Defines four factories for trainer data, each taking the API and the database and returning a
 * lambda with receiver. When that lambda is invoked on an account or company context, it calls
 * fetch with a max-timestamp loader, a remote getter, a saver, a loader and an empty list. Nothing
 * is fetched until the returned lambda is invoked.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

/**
 * Needs a RemoteAccountI receiver, unlike the three company-scoped factories below; the db and api
 * method references are bound when this factory runs, not when the lambda runs.
 */
fun favouriteTrainers(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbFavouriteTrainer>>> =
        {
            fetch(
                    db::loadDbFavouriteTrainersMaxTimestamp,
                    api::getFavouriteTrainers,
                    db::saveDbFavouriteTrainers,
                    db::loadDbFavouriteTrainers,
                    emptyList())
        }

/**
 * The empty list passed last is the same default in all four factories, typed here as a list of
 * DbTrainer.
 */
fun trainers(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbTrainer>>> =
        {
            fetch(
                    db::loadDbTrainersMaxTimestamp,
                    api::getTrainers,
                    db::saveDbTrainers,
                    db::loadDbTrainers,
                    emptyList())
        }

/**
 * Same shape as trainers, but uses the trainer-club queries and getTrainersClubs.
 */
fun trainersClubs(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbTrainerClub>>> =
        {
            fetch(
                    db::loadDbTrainersClubsMaxTimestamp,
                    api::getTrainersClubs,
                    db::saveDbTrainersClubs,
                    db::loadDbTrainersClubs,
                    emptyList())
        }

/**
 * Each invocation of the returned lambda calls fetch again and gets a new Observable, while the
 * factory itself only captures api and db.
 */
fun trainersSkills(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<List<DbTrainerSkill>>> =
        {
            fetch(
                    db::loadDbTrainersSkillsMaxTimestamp,
                    api::getTrainersSkills,
                    db::saveDbTrainersSkills,
                    db::loadDbTrainersSkills,
                    emptyList())
        }
