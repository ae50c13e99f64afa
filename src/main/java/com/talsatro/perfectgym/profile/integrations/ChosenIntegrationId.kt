/*
 * Delegates KProperty1 to ChooseIntegration::id, giving a named singleton reference that reads the
 * id of a chosen-integration event.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent

import kotlin.reflect.KProperty1

object ChosenIntegrationId : KProperty1<AppEvent.User.Integrations.ChooseIntegration, Long> by AppEvent.User.Integrations.ChooseIntegration::id
