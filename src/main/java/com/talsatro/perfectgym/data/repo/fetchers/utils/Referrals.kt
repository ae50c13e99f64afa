/*
 * Builds fetch actions for referrals, referral rules and referral prizes. Each factory captures
 * the API and the database and returns a lambda with a RemoteAccountI receiver, so fetch runs only
 * when that lambda is invoked on an account.
 */
package com.talsatro.perfectgym.data.repo.fetchers.utils

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbReferral
import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.data.repo.RemoteAccountI
import com.talsatro.perfectgym.data.repo.fetch
import com.talsatro.perfectgym.db.PerfectGymDb
import io.reactivex.Observable

fun referrals(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbReferral>>> {
  // The arguments are passed in this order: the local max-timestamp query, the remote getter, the
  // database save, the database load, and then an empty list.
  return { fetch(db::loadDbReferralsMaxTimestamp, api::getReferrals, db::saveDbReferrals, db::loadDbReferrals, emptyList()) }
}

fun referralsRules(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbReferralsRule>>> {
  return { fetch(db::loadDbReferralsRulesMaxTimestamp, api::getReferralsRules, db::saveDbReferralsRules, db::loadDbReferralsRules, emptyList()) }
}

fun referralsPrizes(api: PerfectGymApi, db: PerfectGymDb): RemoteAccountI.() -> Observable<FetchDataResult<List<DbReferralsPrize>>> {
  return { fetch(db::loadDbReferralsPrizesMaxTimestamp, api::getReferralsPrizes, db::saveDbReferralsPrizes, db::loadDbReferralsPrizes, emptyList()) }
}
