/*
 * Builds a function that, given company data, starts thirteen fetchers from the same API and
 * database handles. It waits for one emission from each through Observable.zip. The combined array
 * goes to mapFetchCompanyDataResult, whose block turns the positional results into a CompanyData.
 * Each call of the returned function creates its fetcher observables afresh, so separate calls
 * share no fetcher state.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.CompanyData
import com.talsatro.perfectgym.data.DbClasses
import com.talsatro.perfectgym.data.DbClassesType
import com.talsatro.perfectgym.data.DbClubLimit
import com.talsatro.perfectgym.data.DbClubPhoto
import com.talsatro.perfectgym.data.DbContact
import com.talsatro.perfectgym.data.DbEquipment
import com.talsatro.perfectgym.data.DbOpeningHours
import com.talsatro.perfectgym.data.DbOpeningHoursExceptions
import com.talsatro.perfectgym.data.DbPersonalTrainingType
import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerClub
import com.talsatro.perfectgym.data.DbTrainerSkill
import com.talsatro.perfectgym.data.DbUrl
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.fetchers.utils.*
import com.talsatro.perfectgym.data.repo.mapFetchCompanyDataResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Returns a lambda rather than an Observable, so no fetcher is built when this function runs. The
 * api and db are captured, and the factories are called only when the lambda is invoked with a
 * CompanyDataI.
 */
fun companyDataFetcher(api: PerfectGymApi, db: PerfectGymDb): (CompanyDataI) -> Observable<FetchDataResult<CompanyData>> {
    // Observable.zip emits only after every source has emitted, pairing the n-th item of each. If
    // any source errors, the combined stream errors. It stops at the shortest source, so a fetcher
    // that completes without emitting means no CompanyData is produced.
    return { companyData ->
        Observable.zip(listOf(classes(api, db).invoke(companyData),
                classesTypes(api, db).invoke(companyData),
                clubsLimits(api, db).invoke(companyData),
                clubsPhotos(api, db).invoke(companyData),
                contacts(api, db).invoke(companyData),
                equipment(api, db).invoke(companyData),
                openingHours(api, db).invoke(companyData),
                openingHoursExceptions(api, db).invoke(companyData),
                personalTrainingTypes(api, db).invoke(companyData),
                trainers(api, db).invoke(companyData),
                trainersClubs(api, db).invoke(companyData),
                trainersSkills(api, db).invoke(companyData),
                urls(api, db).invoke(companyData))) { data ->
            mapFetchCompanyDataResult(data) {
                // Indices follow the order of the zip list: it[0] comes from classes and it[12]
                // from urls. The casts are unchecked because of erasure. Reordering the list would
                // therefore not fail at this line; it would surface later, when an element is read
                // as the wrong type.
                CompanyData(it[0] as List<DbClasses>,
                        it[1] as List<DbClassesType>,
                        it[2] as List<DbClubLimit>,
                        it[3] as List<DbClubPhoto>,
                        it[4] as List<DbContact>,
                        it[5] as List<DbEquipment>,
                        it[6] as List<DbOpeningHours>,
                        it[7] as List<DbOpeningHoursExceptions>,
                        it[8] as List<DbPersonalTrainingType>,
                        it[9] as List<DbTrainer>,
                        it[10] as List<DbTrainerClub>,
                        it[11] as List<DbTrainerSkill>,
                        it[12] as List<DbUrl>)
            }
        }
    }
}
