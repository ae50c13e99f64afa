/*
 * A property reference to the event's id, usable as a function from a choose-integration event to
 * its id.
 */
package com.talsatro.perfectgym.profile.integrations

import com.talsatro.perfectgym.data.AppEvent

internal val TrackingServiceIdToLoad = AppEvent.User.Integrations.ChooseIntegration::id
