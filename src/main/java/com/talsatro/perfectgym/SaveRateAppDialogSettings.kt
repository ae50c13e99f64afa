/*
 * Forwards the rate app dialog settings to saveRateAppDialogSettings; invoke's return type is
 * inferred, so that call must keep returning a Completable.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.data.DbRateAppDialogSettings
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Completable

class SaveRateAppDialogSettings(private val db: PerfectGymDb) : (DbRateAppDialogSettings) -> Completable {

    override fun invoke(settings: DbRateAppDialogSettings) = db.saveRateAppDialogSettings(settings)
}
