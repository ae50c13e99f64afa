/*
 * Bundles the observable streams of trainer data, favourites, skills, database-change and busy
 * signals into one value for subscribers.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional

import io.reactivex.Observable

/**
 * selectedTrainerS uses Optional so an absent trainer can be emitted; favouriteTrainersS holds
 * trainer ids.
 */
data class TrainersAppOutput(
    val selectedTrainerS: Observable<Optional<DbTrainer>>,
    val favouriteTrainersS: Observable<Set<Long>>,
    val trainersInClubS: Observable<List<DbTrainer>>,
    val trainersInCompanyS: Observable<List<DbTrainer>>,
    val trainersSkillsS: Observable<List<DbTrainerSkill>>,
    val dbChangeS: Observable<Unit>,
    val isBusyS: Observable<Boolean>
)
