/*
 * Pairs a class id with its optional box state, one per list row.
 */
package com.talsatro.perfectgym.home.tiles

import com.talsatro.perfectgym.classes.ClassesDetailsBoxView

internal data class UpcomingClassesItem(val classesId: Long, val boxState: ClassesDetailsBoxView.State?)
