/*
 * Maps API error code strings to string resource ids for user-facing messages, and pulls an error
 * code out of a failure. The built-in table is merged with entries from `DI.config.wlApiErrors`
 * the first time the map is read. Entries from the config replace built-in entries that have the
 * same key, and add new ones. The `code` extension gives the string to look up in this map.
 */
package com.talsatro.perfectgym.entitiesendpoint.utils

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.api.RetrofitPerfectGymApi
import com.talsatro.perfectgym.appresult.CallFailure

/**
 * Both constants are raw API codes; `ACCOUNT_NOT_FOUND` is also a key of `API_ERRORS`, so it
 * resolves to the same message there.
 */
internal const val ACCOUNT_NOT_FOUND = "AccountNotFound"
internal const val PRODUCT_VALIDATION_ERROR = "UserProductValidationError"

/**
 * Keys are the codes the API returns, plus the HTTP status "429" as a string;
 * `RemoteAccountAlreadyExists` reuses the `AccountAlreadyExists` message. The map is mutable so
 * that the config entries can be merged in below.
 */
internal val API_ERRORS = mutableMapOf(
  "AccountAlreadyExists" to R.string.api_error_account_already_exists,
  "AccountNotFound" to R.string.api_error_account_not_found,
  "ActiveGoalExists" to R.string.api_error_active_goal_exists,
  "AuthMethodNotSupported" to R.string.api_error_auth_method_not_supported,
  "ClassNotFound" to R.string.api_error_class_not_found,
  "ClubGameJoinClosed" to R.string.api_error_club_game_join_closed,
  "EmailAlreadyConfirmed" to R.string.api_error_email_already_confirmed,
  "EmailAlreadyExists" to R.string.api_error_email_already_exists,
  "EmailValidationFailed" to R.string.api_error_email_validation_failed,
  "EventCanNotBeJoined" to R.string.api_error_event_can_not_be_joined,
  "FacebookAccountWithNoPassword" to R.string.api_error_facebook_account_with_no_password,
  "FirstNameValidationFailed" to R.string.api_error_first_name_validation_failed,
  "InternalTrackingService" to R.string.api_error_internal_tracking_service,
  "InvalidActivityTypeAndGoalMapping" to R.string.api_error_invalid_activity_type_and_goal_mapping,
  "InvalidCompany" to R.string.api_error_invalid_company,
  "InvalidFacebookAccount" to R.string.api_error_invalid_facebook_account,
  "InvalidImageFormat" to R.string.api_error_invalid_image_format,
  "InvalidLoginOrPassword" to R.string.api_error_invalid_login_or_password,
  "InvalidOAuth1Parameters" to R.string.api_error_invalid_oauth1_parameters,
  "InvalidOAuth2Parameters" to R.string.api_error_invalid_oauth2_parameters,
  "InvalidRegistrationId" to R.string.api_error_invalid_registration_id,
  "InvalidToken" to R.string.api_error_invalid_token,
  "LastNameValidationFailed" to R.string.api_error_last_name_validation_failed,
  "MultipleRemoteAccounts" to R.string.api_error_multiple_remote_accounts,
  "NoAccount" to R.string.api_error_no_account,
  "NoEmailForFacebookAccount" to R.string.api_error_no_email_for_facebook_account,
  "NoOrganizersEmail" to R.string.api_error_no_organizers_email,
  "PasswordValidationFailed" to R.string.api_error_password_validation_failed,
  "PointsNotInCorrectRange" to R.string.api_error_points_not_in_correct_range,
  "RemoteAccountAlreadyExists" to R.string.api_error_account_already_exists,
  "RemoteAccountNotFound" to R.string.api_error_remote_account_not_found,
  "TokenAlreadyUsed" to R.string.api_error_token_already_used,
  "TokenExpired" to R.string.api_error_token_expired,
  "TokenNotFound" to R.string.api_error_token_not_found,
  "WorkflowError" to R.string.api_error_workflow_error,
  "429" to R.string.api_error_429
).apply {
  // Runs once, when this top-level property is initialized, so `DI.config` must be available
  // before the map is first read.
  putAll(DI.config.wlApiErrors)
}

/**
 * Returns the code carried by the two API failure types and null for any other throwable. A null
 * result has no entry in `API_ERRORS` to look up.
 */
internal val Throwable.code: String?
  get() = when (this) {
    is RetrofitPerfectGymApi.PGApiException -> code
    is CallFailure -> code
    else -> null
  }
