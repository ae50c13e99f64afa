/*
 * Pairs a club with a distance that may be null.
 */
package com.talsatro.perfectgym.clubs

import com.talsatro.perfectgym.data.DbClub

data class ClubAndDistance(val club: DbClub, val distance: Double?)
