/*
 * Enumerates the app's sections, UNKNOWN included, as plain enum constants.
 */
package com.talsatro.perfectgym

/**
 * A section of the app, chosen from the bottom bar; each starts at its firstScreen.
 */
enum class Module {
    HOME, DISCOVER, CLASSES, CLUB_GAMES, PERSONAL_TRAININGS, PROFILE, UNKNOWN
}
