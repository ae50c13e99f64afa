/*
 * Builds the loader for a company's product data. productsFetcher returns a function that, given a
 * CompanyDataI, zips five curried utils fetchers into one stream. It turns each zipped emission
 * into an AllData through mapFetchResult, and slot positions tie the source list to the fields
 * read below.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.AllData
import com.talsatro.perfectgym.data.DbAccountProduct
import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.fetchers.utils.accountProducts
import com.talsatro.perfectgym.data.repo.fetchers.utils.productProductCategories
import com.talsatro.perfectgym.data.repo.fetchers.utils.products
import com.talsatro.perfectgym.data.repo.fetchers.utils.productsCategories
import com.talsatro.perfectgym.data.repo.fetchers.utils.productsClubs
import com.talsatro.perfectgym.data.repo.mapFetchResult
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

/**
 * Sources are typed as Any so that differently typed observables share one list. The result emits
 * only when all five have emitted, and any source error ends it.
 */
internal fun productsFetcher(api: PerfectGymApi, db: PerfectGymDb): (CompanyDataI) -> Observable<FetchDataResult<AllData>> =
        { company ->
            Observable.zip<Any, FetchDataResult<AllData>>(
                    listOf(
                            accountProducts(api, db)(company),
                            products(api, db)(company),
                            productsCategories(api, db)(company),
                            productProductCategories(api, db)(company),
                            productsClubs(api, db)(company)
                    )
            ) {
                // The builder block's it is its own parameter, supplied by mapFetchResult, and
                // shadows the zip array.
                mapFetchResult(it) {
                    // Only the product fields are passed here, so the other AllData fields take
                    // the defaults that class declares. Indices 0 to 4 match the order of the
                    // source list.
                    AllData(
                            accountProducts = it[0] as List<DbAccountProduct>,
                            products = it[1] as List<DbProduct>,
                            productsCategories = it[2] as List<DbProductCategory>,
                            productProductCategories = it[3] as List<DbProductProductCategory>,
                            productsClubs = it[4] as List<DbProductClub>
                    )
                }
            }
        }
