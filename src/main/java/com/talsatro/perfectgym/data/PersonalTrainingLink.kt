/*
 * Wraps a single URL string for a personal training.
 */
package com.talsatro.perfectgym.data

data class PersonalTrainingLink(val url: String)
