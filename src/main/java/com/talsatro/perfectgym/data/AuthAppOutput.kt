/*
 * Groups five RxJava Observable streams for an authentication screen: an in-progress flag, the
 * entered email, an optional password, a Facebook-login flag and email error text.
 */
package com.talsatro.perfectgym.data

import com.talsatro.perfectgym.util.Optional
import io.reactivex.Observable

data class AuthAppOutput(val authInProgressS: Observable<Boolean>,
                         val providedEmailS: Observable<String>,
                         val providedPasswordS: Observable<Optional<String>>,
                         val isFacebookLoginS: Observable<Boolean>,
                         val emailErrorS: Observable<String>)
