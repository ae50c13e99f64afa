/*
 * Wires goals and goal progresses into the shared fetch routine, each pairing database timestamp,
 * save and load calls with its API request and an empty-list default.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbGoal
import com.talsatro.perfectgym.data.DbGoalProgress
import com.talsatro.perfectgym.data.repo.TokenI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * The returned lambda needs a TokenI receiver and calls fetch only when invoked.
 */
fun goals(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbGoal>>> = {
    fetch(
            db::loadDbGoalsMaxTimestamp,
            api::getGoals,
            db::saveDbGoals,
            db::loadDbGoals,
            emptyList()
    )
}

/**
 * Keeps the argument order of goals: timestamp query, API call, save, load, default.
 */
fun goalsProgress(api: PerfectGymApi, db: PerfectGymDb): TokenI.() -> Observable<FetchDataResult<List<DbGoalProgress>>> = {
    fetch(
            db::loadDbGoalsProgressesMaxTimestamp,
            api::getGoalsProgresses,
            db::saveDbGoalsProgresses,
            db::loadDbGoalsProgresses,
            emptyList()
    )
}
