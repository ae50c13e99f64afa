/*
 * Calls createDataRepo again on each invocation, without keeping the result here.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.repo.FetchDataRepo

typealias DataRepoProvider = () -> FetchDataRepo

val dataRepoProvider: DataRepoProvider = { createDataRepo() }
