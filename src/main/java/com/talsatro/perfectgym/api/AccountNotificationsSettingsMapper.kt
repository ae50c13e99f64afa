/*
 * Turns an AccountNotificationsSettingsGoApiDto into DbAccountNotificationsSettings; because the
 * object implements the function type, it can be passed wherever such a mapping function is
 * expected.
 */
package com.talsatro.perfectgym.api

import com.talsatro.perfectgym.data.DbAccountNotificationsSettings
import com.talsatro.perfectgym.entitiesendpoint.responses.AccountNotificationsSettingsGoApiDto

internal object AccountNotificationsSettingsMapper : (AccountNotificationsSettingsGoApiDto) -> DbAccountNotificationsSettings {
    override fun invoke(result: AccountNotificationsSettingsGoApiDto): DbAccountNotificationsSettings {
        return result.asAccountNotificationsSettings()
    }
}
