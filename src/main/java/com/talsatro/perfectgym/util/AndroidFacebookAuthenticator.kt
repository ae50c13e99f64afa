/*
 * Wraps the Facebook SDK login flow as an RxJava Maybe that yields the access token string. Each
 * subscription registers a callback on the shared LoginManager and starts a login from the current
 * activity, asking for the email and public_profile read permissions. The callback then ends the
 * Maybe with the token on success, or completes it empty on cancel.
 */
package com.talsatro.perfectgym.util

import com.facebook.AccessToken
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import io.reactivex.Maybe
import io.reactivex.MaybeEmitter

object AndroidFacebookAuthenticator : FacebookAuthenticator {

  override fun requestToken(): Maybe<String> {
    return Maybe.create { emitter ->
      val loginManager = LoginManager.getInstance()
      loginManager.registerCallback(facebookCallbackManager, facebookCallback(emitter, loginManager))
      currentActivity?.let { loginManager.logInWithReadPermissions(it, listOf("email", "public_profile")) }
    }
  }

  private fun facebookCallback(emitter: MaybeEmitter<String>, loginManager: LoginManager) =
    object : FacebookCallback<LoginResult> {
      override fun onError(error: FacebookException) {
        // If an authorization error arrives while an access token is still stored, the code logs
        // out and starts a fresh login. The callback stays registered, so the result of that retry
        // reaches the same emitter.
        if (error is FacebookAuthorizationException) {
          if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
            currentActivity?.let { loginManager.logInWithReadPermissions(it, listOf("email", "public_profile")) }
          }
        } else {
          loginManager.unregisterCallback(facebookCallbackManager)
          emitter.onError(error)
        }
      }

      override fun onSuccess(result: LoginResult) {
        loginManager.unregisterCallback(facebookCallbackManager)
        emitter.onSuccess(result.accessToken.token)
      }

      override fun onCancel() {
        loginManager.unregisterCallback(facebookCallbackManager)
        emitter.onComplete()
      }
    }
}
