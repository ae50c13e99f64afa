/*
 * Groups screens into the app's modules. Each module has a starting screen, and each screen is
 * found in fixed per-module sets, with UNKNOWN as the fallback. Every module's starting screen is
 * listed in its own set, so it maps back to that module. A separate check marks the three screens
 * that use location.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.Screen.*

val Module.firstScreen
    get() = when (this) {
        // With no else branch the compiler requires a case for every Module value, so adding one
        // fails to build until it gets a starting screen.
        Module.HOME -> HOME
        Module.DISCOVER -> MAP
        Module.CLASSES -> CLASSES
        Module.CLUB_GAMES -> CLUB_GAMES
        Module.PERSONAL_TRAININGS -> PT_BOOKED_TRAININGS
        Module.PROFILE -> PROFILE
        Module.UNKNOWN -> UNKNOWN
    }

/**
 * Sets are tried top to bottom, so a screen placed in two sets would report the earlier module; a
 * screen in none, such as UNKNOWN, gives Module.UNKNOWN.
 */
val Screen.module: Module
    get() = when (this) {
        in homeScreens -> Module.HOME
        in discoverScreens -> Module.DISCOVER
        in classesScreens -> Module.CLASSES
        in clubGamesScreens -> Module.CLUB_GAMES
        in personalTrainingsScreens -> Module.PERSONAL_TRAININGS
        in profileScreens -> Module.PROFILE
        else -> Module.UNKNOWN
    }

val Screen.isUsingLocation
    get() = this in listOf(CLUBS, MAP, CLUB_DETAILS)

private val homeScreens = setOf(CHECK_IN_SELECTION, CHECK_IN_QR_CODE, HOME, NOTIFICATIONS, NOTIFICATION_DETAILS)

private val discoverScreens = setOf(
        CLASSES_OF_TYPE_DETAILS,
        CLASSES_OF_TYPE,
        CLUBS,
        CLUB_DETAILS,
        CLUBS_FILTER,
        FULLSCREEN_PHOTO,
        MAP,
        OPENING_HOURS
)

private val classesScreens = setOf(
        CLASSES,
        CLASSES_DETAILS,
        CLASSES_FILTER,
        CLASSES_PARTICIPANTS,
        CLASSES_RATING,
        TRAINER_DETAILS
)

private val clubGamesScreens = setOf(
        COMPETITION,
        CHALLENGE,
        CHALLENGE_JOIN,
        COMPETITION_JOIN,
        CLUB_GAME_DETAIL,
        CLUB_GAMES
)

private val personalTrainingsScreens = setOf(
        PT_BOOKED_TRAININGS,
        PT_TRAINER_DETAILS,
        PT_TRAINERS,
        PT_TRAINERS_FILTER,
        PT_TRAININGS
)

private val profileScreens = setOf(
        ACTIVITIES_FILTER,
        ACTIVITY_DETAILS,
        ACTIVITIES,
        CLUB_FILTER,
        CONTRACT_DETAILS,
        CONTRACTS,
        GOAL,
        GOAL_WIZARD,
        INTEGRATION_DETAILS,
        INTEGRATIONS,
        PERFECT_SCORE,
        PRODUCTS,
        PROFILE,
        PROFILE_EDIT,
        REFERRALS,
        REFERRALS_PRIZE_DETAILS,
        SETTINGS,
        SETTINGS_CLASS_REMINDER,
        SETTINGS_NOTIFICATIONS,
        SETTINGS_PRIVACY
)
