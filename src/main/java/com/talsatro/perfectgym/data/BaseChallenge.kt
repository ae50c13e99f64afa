/*
 * Lets challenge list entries of different kinds be handled through their id and name alone.
 */
package com.talsatro.perfectgym.data

/**
 * Common base of the challenge list entries: each has an id and a name.
 */
abstract class BaseChallenge {
    abstract val id: Long
    abstract val name: String
}
