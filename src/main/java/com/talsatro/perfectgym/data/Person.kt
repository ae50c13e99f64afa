/*
 * Lets name-formatting code accept any type, coping with either name missing.
 */
package com.talsatro.perfectgym.data

/**
 * Anything with a person's first and last name, either of which may be missing.
 */
interface Person {
    val firstName: String?
    val lastName: String?
}
