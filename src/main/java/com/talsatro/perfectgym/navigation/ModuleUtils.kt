/*
 * Maps each emitted Module to a boolean saying whether membership or favourites filtering applies
 * to it.
 */
package com.talsatro.perfectgym.navigation

import com.talsatro.perfectgym.Module
import io.reactivex.Observable

fun Observable<Module>.shouldFilterByMembership() = map { it != Module.DISCOVER }

fun Observable<Module>.shouldFilterByFavourites() = map { it == Module.CLASSES }
