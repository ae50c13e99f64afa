/*
 * Maps any DbSaveResult to false, whatever its kind; the result's content is ignored.
 */
package com.talsatro.perfectgym.profile.products

import com.talsatro.perfectgym.appresult.DbSaveResult

import io.reactivex.functions.Function

internal object RefreshFinishedOnSave : Function<DbSaveResult, Boolean> {

    override fun apply(it: DbSaveResult) = false

}
