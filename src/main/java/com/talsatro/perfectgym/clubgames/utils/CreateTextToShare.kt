/*
 * Builds share text for challenges and competitions: the translated invite line and the name, then
 * a newline and a link. The link joins the API URL, UniversalLinks/, the type and the id, e.g.
 * .../UniversalLinks/Competitions/42.
 */
package com.talsatro.perfectgym.clubgames.utils

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.data.Challenge
import com.talsatro.perfectgym.data.Competition

val Challenge.textToShare: String get() = createText(name, CHALLENGES, id)

val Competition.textToShare: String get() = createText(name, COMPETITIONS, id)

private fun createText(name: String, type: String, id: Long) =
        "${DI.translate(R.string.android_club_games_invite_friends_text)} $name\n ${DI.config.apiUrl}$UNIVERSAL_LINKS$type/$id"

const val CHALLENGES = "Challenges"
const val COMPETITIONS = "Competitions"
const val UNIVERSAL_LINKS = "UniversalLinks/"
