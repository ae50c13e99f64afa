/*
 * Pairs one trainer record with its list of skill records in one value.
 */
package com.talsatro.perfectgym.pt.trainers

import com.talsatro.perfectgym.data.DbTrainer
import com.talsatro.perfectgym.data.DbTrainerSkill

data class TrainerWithSkillS(
    val trainer: DbTrainer,
    val skills: List<DbTrainerSkill>
)
