/*
 * Holds one labelled stat value of an activity, both as plain strings.
 */
package com.talsatro.perfectgym.profile.activities

data class ActivityStatItem(val type: String, val value: String)
