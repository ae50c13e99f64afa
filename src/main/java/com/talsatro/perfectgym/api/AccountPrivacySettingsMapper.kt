/*
 * Maps an AccountPrivacySettingsGoApiDto to AccountPrivacySettings, leaving every field decision
 * to asAccountPrivacySettings on the DTO.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.AccountPrivacySettings
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountPrivacySettingsGoApiDto

internal object AccountPrivacySettingsMapper :
    (AccountPrivacySettingsGoApiDto) -> AccountPrivacySettings {
    override fun invoke(result: AccountPrivacySettingsGoApiDto): AccountPrivacySettings {
        return result.asAccountPrivacySettings()
    }
}
