package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The API sends all perfect scores at once (it takes no timestamp), so this uses the fetch that
 * reads no stored timestamp: download, save, then load everything stored.
 */
fun perfectScores(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbPerfectScore>>> = {
    fetch(
            api::getPerfectScores,
            db::saveDbPerfectScores,
            db::loadDbPerfectScores,
            emptyList()
    )
}

/**
 * Levels belong to the selected remote account, so this runs with a RemoteAccountI receiver.
 */
fun perfectScoreLevels(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbPerfectScoreLevel>>> = {
    fetch(
            db::loadDbPerfectScoreLevelsMaxTimestamp,
            api::getPerfectScoreLevels,
            db::saveDbPerfectScoreLevels,
            db::loadDbPerfectScoreLevels,
            emptyList()
    )
}
