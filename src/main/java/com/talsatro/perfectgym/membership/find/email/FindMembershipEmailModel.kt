/*
 * Builds the reactive model for the email step of finding a membership. It combines email events
 * from the user, the selected company, a busy flag and remote-account lookup results into a stream
 * of screen states and a stream of outgoing app events. Each provided email is validated, and a
 * valid one becomes a DiscoverRemoteAccount event tagged with the latest company id. A successful
 * lookup leads to a ChooseScreen event for the confirm-email screen. Validation and lookup-failure
 * messages share one error field, and a company change clears both the shown email and the error.
 */
package com.talsatro.perfectgym.membership.find.email

import com.talsatro.perfectgym.Screen
import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppModelOutput
import com.talsatro.perfectgym.data.DbCompany
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.getEmailValidationErrorOrNull
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.getOptional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.withLatestFrom

/**
 * Pulls the company and account streams out of appModelOutput and delegates to
 * findMembershipEmailModelImpl.
 */
fun findMembershipEmailModel(
    appModelOutput: AppModelOutput,
    eventS: Observable<FindMembershipEmail.Event>
): Pair<Observable<FindMembershipEmail.State>, Observable<AppEvent>> = findMembershipEmailModelImpl(
    eventS = eventS,
    selectedCompanyS = appModelOutput.companies.selectedCompanyS,
    isBusyS = appModelOutput.account.discoverRemoteAccountInProgressS,
    discoverRemoteAccountResultS = appModelOutput.account.discoverRemoteAccountResultS
)

fun findMembershipEmailModelImpl(
    eventS: Observable<FindMembershipEmail.Event>,
    selectedCompanyS: Observable<DbCompany>,
    isBusyS: Observable<Boolean>,
    discoverRemoteAccountResultS: Observable<ApiResult<EmptyResponse>>
): Pair<Observable<FindMembershipEmail.State>, Observable<AppEvent>> {

    val selectedCompanyNameS = selectedCompanyS.map { it.name }
    val selectedCompanyIdS = selectedCompanyS.map { it.id }
    // Each company emission maps to "". Because emailToDisplayS and emailErrorS merge these
    // streams, switching company clears both the field and its error.
    val emptyEmailAfterSelectedCompanyS = selectedCompanyIdS.map { "" }
    val emptyErrorAfterSelectedCompanyS = selectedCompanyIdS.map { "" }

    val emailProvidedS = eventS.ofType<FindMembershipEmail.Event.EmailProvided>()
    val providedEmailS = emailProvidedS.map { it.email }

    // Emits the validation message for each email, or "" when it is valid. The startWith seed has
    // a null value, so it becomes an initial "" before any input arrives.
    val emailErrorS = providedEmailS
        .map { getOptional(it.getEmailValidationErrorOrNull()) }
        .startWith(getOptional(null))
        .map { it.value ?: "" }
        .mergeWith(emptyErrorAfterSelectedCompanyS)

    val emailToDisplayS = Observable.merge(providedEmailS, emptyEmailAfterSelectedCompanyS)

    val discoverRemoteAccountFailureS = discoverRemoteAccountResultS.ofType<ApiResult.Failure<EmptyResponse>>()
    val failureNotifyS = discoverRemoteAccountFailureS.mapToNotifyAppCommandS()
    val discoverRemoteAccountErrorS = failureNotifyS.map { it.message }

    // Whichever source emitted last is the one shown, so a later lookup failure replaces a
    // validation message and a later validation replaces a failure.
    val errorS = Observable.merge(emailErrorS, discoverRemoteAccountErrorS)

    // Only emails that passed validation (empty error) trigger the remote account lookup
    val emailWithoutErrorS = providedEmailS.filterByOther(emailErrorS) { it.isEmpty() }
    // withLatestFrom drops any email that arrives before selectedCompanyIdS has emitted at least
    // once.
    val discoverRemoteAccountEventS = emailWithoutErrorS.withLatestFrom(selectedCompanyIdS).map { (email, companyId) ->
        AppEvent.User.Account.DiscoverRemoteAccount(email = email, companyId = companyId) as AppEvent
    }
    val discoverRemoteAccountEventsS = discoverRemoteAccountEventS.shareEventsForever()
    val discoverRemoteAccountSuccessS = discoverRemoteAccountResultS.ofType<ApiResult.Success<EmptyResponse>>()
    val showEmailConfirmationScreenS =
        discoverRemoteAccountSuccessS.map { AppEvent.User.ChooseScreen(Screen.FIND_MEMBERSHIP_CONFIRM_EMAIL) }
    val showEmailConfirmationScreenEventsS = showEmailConfirmationScreenS.shareEventsForever()

    // combineLatest stays silent until all four inputs have emitted. The error is seeded with ""
    // and the email follows the first company, so the first state waits only on a company and an
    // isBusy value.
    val stateS = Observables.combineLatest(
        selectedCompanyNameS,
        emailToDisplayS,
        isBusyS,
        errorS.startWith(""),
    ) { companyName, email, isBusy, error ->
        FindMembershipEmail.State(companyName, email, isBusy, error)
    }.shareStatesForever()

    val eventsS = Observable.merge(
        showEmailConfirmationScreenEventsS,
        discoverRemoteAccountEventsS
    )

    return stateS to eventsS
}
