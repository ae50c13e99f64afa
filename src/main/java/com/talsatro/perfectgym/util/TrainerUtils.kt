/*
 * Checks whether a trainer, possibly null, has its id among the favourites.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.data.DbTrainer

fun DbTrainer?.isFavourite(favourites: Set<Long>) =
    favourites.contains(this?.id)
