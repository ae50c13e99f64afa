/*
 * Builds the fetch for a company's membership data. Thirty-five fetchers are made from the same
 * api and database and run against one CompanyDataI receiver. Their results are zipped and packed
 * into a single MembershipData inside a FetchDataResult. Control passes from the caller invoking
 * the returned lambda, through the fetchers' observables, into the zip combiner, and then through
 * mapFetchMembershipResult, whose block casts each slot to its list type. The order of this list
 * and the index used for each constructor argument form one contract, so adding or removing a
 * fetcher means changing both together.
 */
package com.talsatro.perfectgym.data.repo.fetchers

import com.talsatro.perfectgym.api.PerfectGymApi
import com.talsatro.perfectgym.appresult.FetchDataResult
import com.talsatro.perfectgym.data.DbAccountProduct
import com.talsatro.perfectgym.data.DbChallenge
import com.talsatro.perfectgym.data.DbChallengeAttendance
import com.talsatro.perfectgym.data.DbChallengeJoin
import com.talsatro.perfectgym.data.DbChallengeParticipant
import com.talsatro.perfectgym.data.DbChallengeProgress
import com.talsatro.perfectgym.data.DbChallengeTrackingService
import com.talsatro.perfectgym.data.DbClassBooking
import com.talsatro.perfectgym.data.DbClassesParticipant
import com.talsatro.perfectgym.data.DbClassesRating
import com.talsatro.perfectgym.data.DbClassesVisit
import com.talsatro.perfectgym.data.DbCompetition
import com.talsatro.perfectgym.data.DbCompetitionAttendance
import com.talsatro.perfectgym.data.DbCompetitionJoin
import com.talsatro.perfectgym.data.DbCompetitionParticipant
import com.talsatro.perfectgym.data.DbCompetitionProgress
import com.talsatro.perfectgym.data.DbCompetitionTrackingService
import com.talsatro.perfectgym.data.DbContractCharge
import com.talsatro.perfectgym.data.DbFavouriteClassType
import com.talsatro.perfectgym.data.DbFavouriteClub
import com.talsatro.perfectgym.data.DbFavouriteTrainer
import com.talsatro.perfectgym.data.DbFeatureSetting
import com.talsatro.perfectgym.data.DbPaymentPlan
import com.talsatro.perfectgym.data.DbPerfectScore
import com.talsatro.perfectgym.data.DbPerfectScoreLevel
import com.talsatro.perfectgym.data.DbPersonalTrainingBooking
import com.talsatro.perfectgym.data.DbProduct
import com.talsatro.perfectgym.data.DbProductCategory
import com.talsatro.perfectgym.data.DbProductClub
import com.talsatro.perfectgym.data.DbProductProductCategory
import com.talsatro.perfectgym.data.DbPushNotification
import com.talsatro.perfectgym.data.DbReferral
import com.talsatro.perfectgym.data.DbReferralsPrize
import com.talsatro.perfectgym.data.DbReferralsRule
import com.talsatro.perfectgym.data.DbRemoteAccountContract
import com.talsatro.perfectgym.data.MembershipData
import com.talsatro.perfectgym.data.repo.CompanyDataI
import com.talsatro.perfectgym.data.repo.fetchers.utils.accountProducts
import com.talsatro.perfectgym.data.repo.fetchers.utils.challengeAttendances
import com.talsatro.perfectgym.data.repo.fetchers.utils.challengeJoins
import com.talsatro.perfectgym.data.repo.fetchers.utils.challengeParticipants
import com.talsatro.perfectgym.data.repo.fetchers.utils.challengeProgresses
import com.talsatro.perfectgym.data.repo.fetchers.utils.challenges
import com.talsatro.perfectgym.data.repo.fetchers.utils.challengesTrackingServices
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesBookings
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesParticipants
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesRatings
import com.talsatro.perfectgym.data.repo.fetchers.utils.classesVisits
import com.talsatro.perfectgym.data.repo.fetchers.utils.competitionParticipants
import com.talsatro.perfectgym.data.repo.fetchers.utils.competitionProgresses
import com.talsatro.perfectgym.data.repo.fetchers.utils.competitionTrackingServices
import com.talsatro.perfectgym.data.repo.fetchers.utils.competitions
import com.talsatro.perfectgym.data.repo.fetchers.utils.competitionsAttendances
import com.talsatro.perfectgym.data.repo.fetchers.utils.competitionsJoins
import com.talsatro.perfectgym.data.repo.fetchers.utils.contractCharges
import com.talsatro.perfectgym.data.repo.fetchers.utils.favouriteClasses
import com.talsatro.perfectgym.data.repo.fetchers.utils.favouriteClubs
import com.talsatro.perfectgym.data.repo.fetchers.utils.favouriteTrainers
import com.talsatro.perfectgym.data.repo.fetchers.utils.featureSettings
import com.talsatro.perfectgym.data.repo.fetchers.utils.paymentPlans
import com.talsatro.perfectgym.data.repo.fetchers.utils.perfectScoreLevels
import com.talsatro.perfectgym.data.repo.fetchers.utils.perfectScores
import com.talsatro.perfectgym.data.repo.fetchers.utils.personalTrainingBookings
import com.talsatro.perfectgym.data.repo.fetchers.utils.productProductCategories
import com.talsatro.perfectgym.data.repo.fetchers.utils.products
import com.talsatro.perfectgym.data.repo.fetchers.utils.productsCategories
import com.talsatro.perfectgym.data.repo.fetchers.utils.productsClubs
import com.talsatro.perfectgym.data.repo.fetchers.utils.pushNotifications
import com.talsatro.perfectgym.data.repo.fetchers.utils.referrals
import com.talsatro.perfectgym.data.repo.fetchers.utils.referralsPrizes
import com.talsatro.perfectgym.data.repo.fetchers.utils.referralsRules
import com.talsatro.perfectgym.data.repo.fetchers.utils.remoteAccountsContracts
import com.talsatro.perfectgym.data.repo.mapFetchMembershipResult
import com.talsatro.perfectgym.db.PerfectGymDb

import io.reactivex.Observable

/**
 * RxJava 2's zip emits a combined value only after every one of the 35 sources has produced its
 * nth item. If any source completes without emitting, nothing is emitted, and the first error from
 * any source ends the stream. The casts are unchecked because of type erasure. A List holding the
 * wrong element type passes the cast and fails only when an element is read later, while a
 * non-List fails at once with ClassCastException. For example, inserting a fetcher at position 5
 * shifts every later index up by one, from 5 through 35.
 */
fun membershipDataFetcher(api: PerfectGymApi, db: PerfectGymDb): CompanyDataI.() -> Observable<FetchDataResult<MembershipData>> = {
    Observable.zip(listOf(
            accountProducts(api, db).invoke(this),
            classesBookings(api, db).invoke(this),
            challenges(api, db).invoke(this),
            challengeAttendances(api, db).invoke(this),
            challengeJoins(api, db).invoke(this),
            challengeParticipants(api, db).invoke(this),
            challengeProgresses(api, db).invoke(this),
            challengesTrackingServices(api, db).invoke(this),
            classesParticipants(api, db).invoke(this),
            classesRatings(api, db).invoke(this),
            classesVisits(api, db).invoke(this),
            competitions(api, db).invoke(this),
            competitionsAttendances(api, db).invoke(this),
            competitionsJoins(api, db).invoke(this),
            competitionParticipants(api, db).invoke(this),
            competitionProgresses(api, db).invoke(this),
            competitionTrackingServices(api, db).invoke(this),
            contractCharges(api, db).invoke(this),
            favouriteClasses(api, db).invoke(this),
            favouriteClubs(api, db).invoke(this),
            favouriteTrainers(api, db).invoke(this),
            featureSettings(api, db).invoke(this),
            paymentPlans(api, db).invoke(this),
            perfectScores(api, db).invoke(this),
            perfectScoreLevels(api, db).invoke(this),
            personalTrainingBookings(api, db).invoke(this),
            products(api, db).invoke(this),
            productsCategories(api, db).invoke(this),
            productProductCategories(api, db).invoke(this),
            productsClubs(api, db).invoke(this),
            pushNotifications(api, db).invoke(this),
            referrals(api, db).invoke(this),
            referralsPrizes(api, db).invoke(this),
            referralsRules(api, db).invoke(this),
            remoteAccountsContracts(api, db).invoke(this)
    )) { mapFetchMembershipResult(it) {
                // Indices run 0 to 34 in exactly the order of the list above; the named arguments
                // keep each value bound to the right property even though the property names
                // differ slightly from the fetcher names, such as challengeAttendances feeding
                // challengesAttendances and remoteAccountsContracts feeding remoteAccountContracts.
                MembershipData(
                        accountProducts = it[0] as List<DbAccountProduct>,
                        classBookings = it[1] as List<DbClassBooking>,
                        challenges = it[2] as List<DbChallenge>,
                        challengesAttendances = it[3] as List<DbChallengeAttendance>,
                        challengesJoins = it[4] as List<DbChallengeJoin>,
                        challengesParticipants = it[5] as List<DbChallengeParticipant>,
                        challengesProgresses = it[6] as List<DbChallengeProgress>,
                        challengesTracingServices = it[7] as List<DbChallengeTrackingService>,
                        classesParticipants = it[8] as List<DbClassesParticipant>,
                        classesRatings = it[9] as List<DbClassesRating>,
                        classesVisits = it[10] as List<DbClassesVisit>,
                        competitions = it[11] as List<DbCompetition>,
                        competitionsAttendances = it[12] as List<DbCompetitionAttendance>,
                        competitionsJoins = it[13] as List<DbCompetitionJoin>,
                        competitionsParticipants = it[14] as List<DbCompetitionParticipant>,
                        competitionsProgresses = it[15] as List<DbCompetitionProgress>,
                        competitionsTrackingServices = it[16] as List<DbCompetitionTrackingService>,
                        contractCharges = it[17] as List<DbContractCharge>,
                        favouriteClasses = it[18] as List<DbFavouriteClassType>,
                        favouriteClubs = it[19] as List<DbFavouriteClub>,
                        favouriteTrainers = it[20] as List<DbFavouriteTrainer>,
                        featureSettings = it[21] as List<DbFeatureSetting>,
                        paymentPlans = it[22] as List<DbPaymentPlan>,
                        perfectScores = it[23] as List<DbPerfectScore>,
                        perfectScoreLevels = it[24] as List<DbPerfectScoreLevel>,
                        personalTrainingBookings = it[25] as List<DbPersonalTrainingBooking>,
                        products = it[26] as List<DbProduct>,
                        productCategories = it[27] as List<DbProductCategory>,
                        productProductCategories = it[28] as List<DbProductProductCategory>,
                        productsClubs = it[29] as List<DbProductClub>,
                        pushNotifications = it[30] as List<DbPushNotification>,
                        referrals = it[31] as List<DbReferral>,
                        referralsPrizes = it[32] as List<DbReferralsPrize>,
                        referralsRules = it[33] as List<DbReferralsRule>,
                        remoteAccountContracts = it[34] as List<DbRemoteAccountContract>
                )
            }
            }
}
