/*
 * Invoking it passes the ClassesFilter to db.loadClassesDetails and returns that Single list
 * unchanged.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.ClassesDetails
import com.talsatro.perfectgym.data.ClassesFilter
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Single

internal class LoadClassesDetails(db: PerfectGymDb) : (ClassesFilter) -> Single<List<ClassesDetails>>
by db::loadClassesDetails
