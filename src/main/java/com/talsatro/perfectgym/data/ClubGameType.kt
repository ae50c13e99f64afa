/*
 * Tells JoinGame and ChooseGameDetail events which kind of game their id refers to.
 */
package com.talsatro.perfectgym.data

/**
 * The two kinds of club game.
 */
enum class ClubGameType {
    CHALLENGE,
    COMPETITION
}
