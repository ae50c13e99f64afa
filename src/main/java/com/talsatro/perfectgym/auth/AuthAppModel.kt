/*
 * Turns the stream of auth user events into authentication state and app commands using RxJava.
 * Each event type is split out with ofType and mapped to an API call. authorize handles register,
 * login and Facebook login, and resetPasswordInProgress handles password reset; authAppModel also
 * calls email verification and the confirmation-link resend itself. authAppModel then derives
 * state streams from the results: the current token, the remembered password, the email,
 * confirmation status, in-progress flags and error text. composeAuthAppCommands turns failures,
 * token changes and successes into AppCommand values. Streams that several consumers read pass
 * through shareEventsForever or shareStatesForever first.
 */
package com.talsatro.perfectgym.auth

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.appresult.ApiResult.Failure
import com.talsatro.perfectgym.appresult.ApiResult.Success
import com.talsatro.perfectgym.appresult.CallFailure
import com.talsatro.perfectgym.data.AppCommand
import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.data.AppEvent.User.Auth.EmailProvided
import com.talsatro.perfectgym.data.AppEvent.User.Auth.JoinOnline
import com.talsatro.perfectgym.data.AppEvent.User.Auth.Login
import com.talsatro.perfectgym.data.AppEvent.User.Auth.Logout
import com.talsatro.perfectgym.data.AppEvent.User.Auth.Register
import com.talsatro.perfectgym.data.AppEvent.User.Auth.RequestFacebookToken
import com.talsatro.perfectgym.data.AppEvent.User.Auth.ResendConfirmationLink
import com.talsatro.perfectgym.data.AppEvent.User.Auth.ResetPassword
import com.talsatro.perfectgym.data.AuthAppOutput
import com.talsatro.perfectgym.data.AuthorizeResponse
import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.data.EmptyResponse
import com.talsatro.perfectgym.data.getParamsErrorOrNull
import com.talsatro.perfectgym.data.mapToNotifyAppCommandS
import com.talsatro.perfectgym.entitiesendpoint.responses.VerifyEmailGoApiResult
import com.talsatro.perfectgym.util.LogLevel.DEBUG
import com.talsatro.perfectgym.util.LogLevel.VERBOSE
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.filterByOther
import com.talsatro.perfectgym.util.filterNotNull
import com.talsatro.perfectgym.util.logAny
import com.talsatro.perfectgym.util.optional
import com.talsatro.perfectgym.util.shareEventsForever
import com.talsatro.perfectgym.util.shareStatesForever
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.ofType
import io.reactivex.rxkotlin.withLatestFrom

/**
 * Every output is built from authEventS and dbAccountS, and the API lambdas are called only inside
 * switchMap-style operators. As a result, nothing reaches the network until an output stream is
 * subscribed and a matching event arrives.
 */
fun authAppModel(
    authEventS: Observable<AppEvent.User.Auth>,
    dbAccountS: Observable<Optional<DbAccount>>,
    apiResetPassword: (String) -> Single<EmptyResponse>,
    resendEmailConfirmationLink: (String) -> Single<EmptyResponse>,
    apiVerifyEmail: (String) -> Single<VerifyEmailGoApiResult.Action>,
    apiRegister: (String, String, String, String) -> Single<AuthorizeResponse>,
    apiLogin: (String, String) -> Single<AuthorizeResponse>,
    apiLoginWithFb: (String) -> Single<AuthorizeResponse>,
    getFBToken: () -> Maybe<String>,
    oldToken: String?
): AuthAppModelOutput {

    // The reset result feeds the success and failure commands, and the Boolean is merged into the
    // shared in-progress output below.
    val (resetPasswordResultS, resetPasswordInProgressS) = resetPasswordInProgress(authEventS, apiResetPassword)


    val registerRequestS = authEventS.ofType<Register>()

    val loginRequestS = authEventS.ofType<Login>()

    val facebookTokenRequestS = authEventS.ofType<RequestFacebookToken>()
    // switchMap drops a pending token fetch when a newer RequestFacebookToken arrives. materialize
    // wraps value, completion and error as Notification items, so a failed fetch does not end the
    // stream. An empty Maybe yields only a completion notification, which both filters below
    // discard.
    val facebookTokenNotificationS = facebookTokenRequestS
            .switchMap { getFBToken().toObservable().materialize() }

    // Both the token branch and the failure branch read this one stream, so one fetch serves both.
    val sharedFacebookTokenNotificationS = facebookTokenNotificationS
            .shareEventsForever()

    // Only onNext notifications carry a value, so the non-null assertion holds after the filter.
    val newFacebookTokenS: Observable<String> = sharedFacebookTokenNotificationS
            .filter { it.isOnNext }
            .map { it.value!! }
            .logAny("auth.newFacebookTokenS", level = VERBOSE)
            .shareEventsForever()

    val authResultS = authorize(registerRequestS, loginRequestS, newFacebookTokenS, apiRegister, apiLogin, apiLoginWithFb).shareEventsForever()
    val authFailureS = authResultS.ofType<Failure<AuthorizeResponse>>()

    // Account-not-found failures go to their own output. The command stream excludes them, so they
    // are never shown as a notification.
    val authAccNotFoundS = authFailureS
            .filter { it.error is AuthenticationError.AccountNotFoundError }.map { Unit }

    val logoutRequestS = authEventS.ofType<Logout>()
    val logoutS = logoutRequestS.map { }
            .logAny("auth.logoutS", level = DEBUG)
            .shareStatesForever()

    val authSuccessS = authResultS.ofType<Success<AuthorizeResponse>>()
    // Starts with oldToken, which may be empty, then emits each non-null token from a successful
    // auth, and emits empty on logout. distinctUntilChanged sits before startWith and the merge,
    // so it compares success tokens only with each other. For example, if success tokens A, A, B
    // arrive, only A then B are emitted.
    val userTokenS = authSuccessS
            .filter { it.data.token != null }
            .map { Optional(it.data.token) }
            .distinctUntilChanged()
            .startWith(oldToken.optional)
            .mergeWith(logoutS.map { null.optional })
            .logAny("auth.userTokenS", level = DEBUG)
            .shareStatesForever()

    // Keeps the password from the latest Register event until the token stream emits. For example,
    // Register with "pw" emits "pw", and the token that follows a successful register emits empty.
    // On subscription, the initial oldToken emission also clears it.
    val passwordS = registerRequestS
            .map { it.password.optional }
            .mergeWith(userTokenS.map { null.optional })
            .startWith(null.optional)
            .shareStatesForever()

    // Stays empty until the first successful auth, then follows each response's email-confirmed
    // flag.
    val isEmailConfirmedS = authSuccessS.map { it.data.isEmailConfirmed.optional }
            .startWith(null.optional)
            .shareEventsForever()

    val resendConfirmationLinkS = authEventS.ofType<ResendConfirmationLink>()
    // withLatestFrom drops any resend request made before a non-null token exists. switchMap
    // abandons an older resend when a new one starts, and errors become Failure so the stream
    // survives.
    val resendEmailResultS: Observable<ApiResult<EmptyResponse>> = resendConfirmationLinkS
            .withLatestFrom(userTokenS.filterNotNull())
            .switchMap { (_, token) ->
                resendEmailConfirmationLink(token).map<ApiResult<EmptyResponse>> { Success(it) }
                        .toObservable()
                        .onErrorReturn { e -> Failure<EmptyResponse>(e) }
            }
            .shareEventsForever()

    // Errors from the Facebook token fetch are rewrapped as auth failures so they reach the same
    // notification path as API failures.
    val newFacebookTokenFailureS = sharedFacebookTokenNotificationS
            .filter { it.isOnError }
            .map { it.error!! }
            .map { Failure<AuthorizeResponse>(it) }
            .shareEventsForever()

    val emailProvidedS = authEventS.ofType<EmailProvided>()
            .map { it.email.optional }
    // Holds the email from the latest EmailProvided event. A Facebook token request resets it to
    // empty, and it starts empty.
    val providedEmailFromEventS = emailProvidedS
            .mergeWith(authEventS.ofType<RequestFacebookToken>().map { null.optional })
            .startWith(null.optional)
            .shareStatesForever()
    // The stored account's email is used only while no email was provided and a user is logged in
    val dbEmailS: Observable<Optional<String>> = dbAccountS
            .map { it.value?.email.optional }
            .filterByOther(providedEmailFromEventS.map { it.value == null })
            .filterByOther(userTokenS.map { it.value != null })
            .mergeWith(authEventS.ofType<Logout>().map { null.optional })

    // Event emails and stored-account emails are merged, so whichever emitted last wins.
    val providedEmailS = providedEmailFromEventS.mergeWith(dbEmailS.shareStatesForever())

    val nonNullProvidedEmailSharedS = providedEmailS.filterNotNull().shareStatesForever()

    // Only emails from events trigger verification; emails from the stored account do not.
    // switchMapSingle discards the result of an older email once a newer one arrives.
    val verifyEmailResultS: Observable<ApiResult<String?>> = providedEmailFromEventS
            .filterNotNull()
            .switchMapSingle {
                // The API's name of the next step for this email becomes the Success value; the
                // navigation reads it to pick the login, sign-up or Facebook screen.
                apiVerifyEmail(it).map<ApiResult<String?>> { ApiResult.Success(it.action) }
                        .onErrorReturn { ApiResult.Failure(it) }
            }
            .shareStatesForever()

    // The PasswordFb action means no basic login exists, so the email belongs to a Facebook
    // account; starts false until a verification succeeds.
    val isFacebookLoginS = verifyEmailResultS
            .ofType<Success<String?>>()
            .map { (action) -> action == VerifyEmailGoApiResult.Action.PASSWORD_FB.action }
            .startWith(false)
            .shareStatesForever()

    // Starts with an empty string, so readers see a value before any failure occurs.
    val emailErrorS: Observable<String> = verifyEmailResultS.ofType<CallFailure>()
            .map(NoEmailMessage)
            .startWith("")
            .shareEventsForever()

    // Register, login, a provided email and a resend set the flag to true, and each matching
    // result sets it to false. A Facebook token request never sets it to true, but the token it
    // yields does reset it to false. distinctUntilChanged collapses repeats; for example, Login
    // then its result gives false, true, false.
    val authInProgressS: Observable<Boolean> = Observable.mergeArray(
            registerRequestS.map { true },
            loginRequestS.map { true },
            providedEmailFromEventS.filterNotNull().map { true },
            newFacebookTokenS.map { false },
            authResultS.map { response -> false },
            resendConfirmationLinkS.map { true },
            resendEmailResultS.map { false },
            verifyEmailResultS.map { false }
    ).startWith(false)
            .distinctUntilChanged()
            .logAny("auth.authInProgressS", level = VERBOSE)
            .shareStatesForever()

    val joinOnlineRequestS = authEventS.ofType<JoinOnline>()
    val joinOnlineUrlS = joinOnlineRequestS.map { it.url }
            .shareEventsForever()

    // AuthAppModelOutput is positional, so the order of these arguments must match its
    // constructor.
    return AuthAppModelOutput(
            userTokenS,
            logoutS,
            verifyEmailResultS.ofType<Success<String?>>(),
            authAccNotFoundS,
            isEmailConfirmedS,
            AuthAppOutput(
                    Observable.merge(resetPasswordInProgressS, authInProgressS),
                    nonNullProvidedEmailSharedS,
                    passwordS,
                    isFacebookLoginS,
                    emailErrorS
            ),
            composeAuthAppCommands(
                    resetPasswordResultS.ofType<Success<EmptyResponse>>(),
                    verifyEmailResultS.ofType<Failure<String?>>(),
                    resendEmailResultS.ofType<ApiResult<EmptyResponse>>(),
                    resetPasswordResultS.ofType<Failure<EmptyResponse>>(),
                    authResultS.ofType<Failure<AuthorizeResponse>>()
                            .filter { it.error !is AuthenticationError.AccountNotFoundError }
                            .mergeWith(newFacebookTokenFailureS),
                    userTokenS,
                    joinOnlineUrlS
            )

    )
}


/**
 * Builds the app command stream. All failures, from reset, auth, verification and resend, become
 * notify commands. skip(1) drops the first token emission, the oldToken seed, so only later token
 * changes are saved. A reset success is paired with the latest token before it becomes a navigate
 * command.
 */
fun composeAuthAppCommands(
        passwordResendSuccessS: Observable<Success<EmptyResponse>>,
        verifyEmailFailureS: Observable<Failure<String?>>,
        resendConfirmationEmailResultS: Observable<ApiResult<EmptyResponse>>,
        resetPasswordFailureS: Observable<Failure<EmptyResponse>>,
        authFailureS: Observable<Failure<AuthorizeResponse>>,
        tokenS: Observable<Optional<String>>,
        joinOnlineS: Observable<String>
): Observable<AppCommand> = Observable.mergeArray(
        Observable.merge(resetPasswordFailureS, authFailureS, verifyEmailFailureS, resendConfirmationEmailResultS.ofType<Failure<EmptyResponse>>()).mapToNotifyAppCommandS(),
        tokenS.skip(1).map(SaveTokenFromOptional),
        resendConfirmationEmailResultS.ofType<Success<EmptyResponse>>().map(ResentEmailNotify),
        passwordResendSuccessS.ofType<Success<EmptyResponse>>().withLatestFrom(tokenS).map(
            ResetPasswordNavigate
        ),
        joinOnlineS.map(OpenBrowserFactory)
)


/**
 * The in-progress flag starts false, turns true on each ResetPassword event and turns false on
 * each result. distinctUntilChanged drops consecutive duplicates.
 */
private fun resetPasswordInProgress(
        authEventS: Observable<AppEvent.User.Auth>,
        apiResetPassword: (String) -> Single<EmptyResponse>
): Pair<Observable<ApiResult<EmptyResponse>>, Observable<Boolean>> {
    val resetPasswordRequestS = authEventS.ofType<ResetPassword>()
    // The result is shared because both the returned result stream and the in-progress flag
    // subscribe to it.
    val resetPasswordResultS = resetPassword(resetPasswordRequestS, apiResetPassword)
            .shareEventsForever()
    val resetPasswordInProgressS = Observable.merge(resetPasswordRequestS.map { true }, resetPasswordResultS.map { false })
            .startWith(false)
            .distinctUntilChanged()
            .logAny("auth.resetPasswordInProgressS", level = VERBOSE)
            .shareStatesForever()
    return Pair(resetPasswordResultS, resetPasswordInProgressS)
}


/**
 * Checks the event's parameters locally first. If getParamsErrorOrNull reports an error, a Failure
 * with that error is emitted and the API is not called. Otherwise the API result or error is
 * wrapped as Success or Failure. switchMap abandons an earlier request when a newer one arrives.
 */
fun resetPassword(
        requestS: Observable<ResetPassword>,
        apiResetPassword: (String) -> Single<EmptyResponse>
): Observable<ApiResult<EmptyResponse>> {
    return requestS.switchMap { event ->
        event.getParamsErrorOrNull()
                ?.let { paramsError -> Observable.just(Failure<EmptyResponse>(paramsError, null)) }
                ?: apiResetPassword(event.email)
                        .map<ApiResult<EmptyResponse>> { Success(it) }
                        .toObservable()
                        .onErrorReturn { Failure<EmptyResponse>(it) }
    }
}


/**
 * Each of the three sources is mapped through switchMap, so a newer request of the same kind
 * replaces a pending one, while requests of different kinds run independently. Register and login
 * validate their parameters before any API call; the Facebook path has no such check. Every
 * outcome arrives as an ApiResult, so an API error never terminates the merged stream.
 */
fun authorize(
        registerRequestS: Observable<Register>,
        loginRequestS: Observable<Login>,
        newFacebookTokenS: Observable<String>,
        register: (firstName: String, lastName: String, email: String, password: String) -> Single<AuthorizeResponse>,
        login: (email: String, password: String) -> Single<AuthorizeResponse>,
        loginWithFb: (facebookToken: String) -> Single<AuthorizeResponse>
): Observable<ApiResult<AuthorizeResponse>> {
    val registerResultS: Observable<ApiResult<AuthorizeResponse>> = registerRequestS
            .switchMap { event ->
                event.getParamsErrorOrNull()
                        ?.let { paramsError -> Observable.just(Failure<AuthorizeResponse>(paramsError, null)) }
                        ?: register(event.firstName, event.lastName, event.email, event.password)
                                .toObservable()
                                .map<ApiResult<AuthorizeResponse>> { Success(it) }
                                .onErrorReturn { Failure<AuthorizeResponse>(it) }
            }

    val loginResultS: Observable<ApiResult<AuthorizeResponse>> = loginRequestS
            .switchMap { event ->
                event.getParamsErrorOrNull()
                        ?.let { paramsError -> Observable.just(Failure<AuthorizeResponse>(paramsError, null)) }
                        ?: login(event.email, event.password)
                                .toObservable()
                                .map<ApiResult<AuthorizeResponse>> { Success(it) }
                                .onErrorReturn { Failure<AuthorizeResponse>(it) }
            }
    val loginWithFacebookResultS: Observable<ApiResult<AuthorizeResponse>> = newFacebookTokenS
            .switchMap { token ->
                loginWithFb(token)
                        .toObservable()
                        .map<ApiResult<AuthorizeResponse>> { Success(it) }
                        .onErrorReturn { Failure<AuthorizeResponse>(it) }
            }
    // The merge interleaves the results of all three sources in arrival order; nothing in the
    // result marks which source produced it.
    return Observable.merge(registerResultS, loginResultS, loginWithFacebookResultS)

}
