/*
 * Builds a fetcher that loads favourite trainers, trainers, trainer clubs and trainer skills for
 * company data in one pass and combines them into an AllData. Each helper is built from the api
 * and db and then applied to the receiver, and the four observables are zipped.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.data.repo.fetchers.utils.favouriteTrainers
import com.talsatro.perfectgym.data.repo.fetchers.utils.trainers
import com.talsatro.perfectgym.data.repo.fetchers.utils.trainersClubs
import com.talsatro.perfectgym.data.repo.fetchers.utils.trainersSkills
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

/**
 * A combined value appears only once all four sources have emitted. The lambda reads results by
 * position, so indices 0 to 3 must match the list order of favourites, trainers, clubs and skills.
 */
fun trainersFetcher(
        api: PerfectGymApi,
        db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
            listOf(
                    favouriteTrainers(api, db)(this),
                    trainers(api, db)(this),
                    trainersClubs(api, db)(this),
                    trainersSkills(api, db)(this)
            )
    ) { data ->
        mapFetchResult(data) { result ->
            AllData(
                    favouriteTrainers = result[0] as List<DbFavouriteTrainer>,
                    trainers = result[1] as List<DbTrainer>,
                    trainersClubs = result[2] as List<DbTrainerClub>,
                    trainersSkills = result[3] as List<DbTrainerSkill>
            )
        }
    }
}
