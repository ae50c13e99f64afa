/*
 * Carried by ChooseDetail and ChooseGameDetail events and kept in the detail screen's state.
 */
package com.talsatro.perfectgym.data

/**
 * The detail sections a club game shows on its own screen.
 */
enum class ClubGameDetailType {
    DESCRIPTION,
    PRIZES,
    RULES
}
