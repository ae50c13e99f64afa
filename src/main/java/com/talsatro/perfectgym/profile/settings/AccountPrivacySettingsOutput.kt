/*
 * Bundles two Rx streams for a consumer: privacy-settings results wrapped in ApiResult, and a
 * Boolean busy flag.
 */
package com.talsatro.perfectgym.profile.settings

import com.talsatro.perfectgym.appresult.ApiResult
import com.talsatro.perfectgym.data.AccountPrivacySettings

import io.reactivex.Observable

data class AccountPrivacySettingsOutput(
  val accountPrivacySettingsResult: Observable<ApiResult<AccountPrivacySettings>>,
  val isBusy: Observable<Boolean>
)
