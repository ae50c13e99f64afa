/*
 * Gathers every feature's reactive outputs into one AppModelOutput value that consumers subscribe
 * to piecewise. It also derives a guest-status stream from account streams and maps club game
 * enums to translated labels through DI.translate. Fields are either per-feature output holders or
 * app-wide Observables, and names ending in S denote streams.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.account.isUserAGuest
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import com.talsatro.perfectgym.Module
import com.talsatro.perfectgym.appresult.Failure
import com.talsatro.perfectgym.home.appmodels.HomeClubAppOutput
import com.talsatro.perfectgym.onlinejoin.OnlineJoinAppModelOutput
import com.talsatro.perfectgym.util.Optional
import org.threeten.bp.Instant

/**
 * combineLatest emits only after both streams have emitted at least once, then recomputes on every
 * change of either. The account is taken by destructuring the first component of each userAccountS
 * element.
 */
fun AccountAppOutput.isGuestS(): Observable<Boolean> {
    return Observables.combineLatest(userAccountS, activeRemoteAccountsS) { (account), remoteAccounts ->
        isUserAGuest(account, remoteAccounts)
    }
}

/**
 * The when is exhaustive over the enum, so adding a constant needs a new branch and string
 * resource here.
 */
fun ClubGameType.getTranslated() =
    DI.translate(
        when (this) {
            ClubGameType.CHALLENGE -> R.string.android_club_games_challenge
            ClubGameType.COMPETITION -> R.string.android_club_games_competition
        }
    )

/**
 * The labels are translated at call time, so each call resolves the string anew.
 */
fun ClubGameDetailType.getTranslated() =
    DI.translate(
        when (this) {
            ClubGameDetailType.DESCRIPTION -> R.string.android_club_games_detail_description
            ClubGameDetailType.PRIZES -> R.string.android_club_games_detail_prizes
            ClubGameDetailType.RULES -> R.string.android_club_games_detail_rules
        }
    )

/**
 * Besides feature outputs, this holds app-wide streams: clock ticks at four periods, failures,
 * busy and network state, location, current module, units and the online-join popup trigger.
 */
data class AppModelOutput(
    val account: AccountAppOutput,
    val activities: ActivitiesAppOutput,
    val auth: AuthAppOutput,
    val appType: AppTypeAppOutput,
    val bookedPt: BookedPtAppOutput,
    val buyContract: BuyContractAppOutput,
    val buyProducts: BuyProductsAppOutput,
    val checkIn: CheckInAppOutput,
    val chosenClub: ChooseClubAppOutput,
    val classes: ClassesAppOutput,
    val clubGames: ClubGamesAppOutput,
    val clubs: ClubsAppOutput,
    val companies: CompaniesAppOutput,
    val companyAvailable: CompanyAvailableAppOutput,
    val contractFreeze: ContractFreezeAppOutput,
    val contractPayments: ContractPaymentsAppOutput,
    val discountedPrices: DiscountedPricesAppOutput,
    val favouriteClasses: FavouriteClassesAppOutput,
    val favourites: FavouritesSettingsAppOutput,
    val goals: GoalAppOutput,
    val homeClub: HomeClubAppOutput,
    val integrations: IntegrationsAppOutput,
    val notifications: NotificationsHistoryAppOutput,
    val onlineJoin: OnlineJoinAppModelOutput,
    val perfectScore: PerfectScoreAppOutput,
    val personalTrainings: PtAppOutput,
    val products: ProductsAppOutput,
    val rateApp: RateAppAppOutput,
    val referrals: ReferralsAppOutput,
    val settings: SettingsAppOutput,
    val trainers: TrainersAppOutput,
    val commandS: Observable<AppCommand>,
    val currentTimeOneMinuteS: Observable<Instant>,
    val currentTimeTenMinutesS: Observable<Instant>,
    val currentTimeFifteenMinutesS: Observable<Instant>,
    val currentTimeOneDayS: Observable<Instant>,
    val failureS: Observable<Failure>,
    val isBusyS: Observable<Boolean>,
    val isNetworkAvailableS: Observable<Boolean>,
    val locationS: Observable<Optional<Location>>,
    val moduleS: Observable<Module>,
    val showOnlineJoinPopupS: Observable<Unit>,
    val unitsS: Observable<Units>
)
