package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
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
import com.talsatro.perfectgym.data.repo.fetchers.utils.clubUrls
import com.talsatro.perfectgym.data.repo.fetchers.utils.clubs
import com.talsatro.perfectgym.data.repo.fetchers.utils.clubsLimits
import com.talsatro.perfectgym.data.repo.fetchers.utils.clubsPhotos
import com.talsatro.perfectgym.data.repo.fetchers.utils.contacts
import com.talsatro.perfectgym.data.repo.fetchers.utils.equipment
import com.talsatro.perfectgym.data.repo.fetchers.utils.favouriteClubs
import com.talsatro.perfectgym.data.repo.fetchers.utils.openingHours
import com.talsatro.perfectgym.data.repo.fetchers.utils.openingHoursExceptions
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Fetches everything club-related for the receiver's company and zips the nine results into one
 * AllData. Indices follow the list order, not the order of the named arguments: clubUrls is the
 * fourth source, so its result is data[3], even though urls is passed last. Keep each index
 * matched to the source's list position when adding or moving entries, because a mismatch fails
 * only at runtime as a ClassCastException or, if the element types agree, silently assigns the
 * wrong data. Any failing source errors the combined stream, and nothing is emitted until all nine
 * sources have emitted.
 */
fun clubsFetcher(
    api: PerfectGymApi,
    db: PerfectGymDb
): CompanyDataI.() -> Observable<FetchDataResult<AllData>> = {
    Observable.zip(
            listOf(
                    clubs(api, db)(this),
                    clubsLimits(api, db)(this),
                    clubsPhotos(api, db)(this),
                    clubUrls(api, db)(this),
                    contacts(api, db)(this),
                    equipment(api, db)(this),
                    favouriteClubs(api, db)(this),
                    openingHours(api, db)(this),
                    openingHoursExceptions(api, db)(this)
            )
    ) { result ->
        mapFetchResult(result) { data ->
            AllData(
                    clubs = data[0] as List<DbClub>,
                    clubLimits = data[1] as List<DbClubLimit>,
                    clubsPhotos = data[2] as List<DbClubPhoto>,
                    contacts = data[4] as List<DbContact>,
                    equipment = data[5] as List<DbEquipment>,
                    favouriteClubs = data[6] as List<DbFavouriteClub>,
                    openingHours = data[7] as List<DbOpeningHours>,
                    openingHoursExceptions = data[8] as List<DbOpeningHoursExceptions>,
                    urls = data[3] as List<DbUrl>
            )
        }
    }
}
