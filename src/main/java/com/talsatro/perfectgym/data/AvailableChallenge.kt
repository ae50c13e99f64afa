/*
 * Describes a challenge open for sign-up, overriding id and name from BaseChallenge and adding its
 * target, duration, sign-up deadline and participant figures.
 */
package com.talsatro.perfectgym.data

data class AvailableChallenge(override val id: Long,
                              override val name: String,
                              val targetActivityType: String,
                              val targetActivityValue: Int,
                              val durationInDays: Int,
                              val signUpDueDateUtc: String,
                              val participantsLimit: Int?,
                              val participantsCount: Int) : BaseChallenge()
