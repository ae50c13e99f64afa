/*
 * Builds a PGAppModelImpl from the database, API, repository, QR code utilities, command executor
 * and Facebook authenticator supplied by DI. It also seeds the model with the token, registration
 * id, club and activity selections and units held in the data store. Being a no-argument function
 * object, it fits wherever a () -> PGAppModelImpl factory is expected, and each call repeats every
 * DI lookup.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.data.repo.DataRepo
import com.talsatro.perfectgym.datastore.PerfectGymDataStore
import com.talsatro.perfectgym.db.PerfectGymDb
import com.talsatro.perfectgym.util.QrCodeUtils

object RealAppModelFactory : () -> PGAppModelImpl {
    override fun invoke(): PGAppModelImpl {
        val db: PerfectGymDb = DI.providePerfectGymDb()
        val api: PerfectGymApi = DI.providePerfectGymApi()
        val repo: DataRepo = DI.provideDataRepo()
        val utils: QrCodeUtils = DI.providePerfectGymQrCodeUtils()
        // The old* arguments below are read from this store's properties at the moment invoke
        // runs.
        val store: PerfectGymDataStore = DI.providePerfectGymDataStore()
        return PGAppModelImpl(
            db = db,
            api = api,
            dataRepo = repo,
            qrCodeUtils = utils,
            execute = DI.provideAppCommandExecutor(),
            getFBToken = RequestTokenRef(DI.provideFacebookAuthenticator()),
            oldToken = store.token,
            oldRegistrationId = store.deviceTokenRegistrationId,
            oldSelectedClubsFilter = store.selectedClubsFilter,
            oldSelectedClubsIds = store.selectedClubsIds,
            oldSelectedClubIdForProducts = store.selectedClubIdForShopping,
            oldSelectedClubIdForTrainers = store.selectedClubIdForTrainers,
            oldSelectedActivityTypes = store.selectedActivityTypes,
            oldUnits = store.units
        )
    }
}
