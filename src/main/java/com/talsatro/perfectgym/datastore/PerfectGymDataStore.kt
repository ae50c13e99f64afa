/*
 * Declares the mutable settings that persist across launches: the auth token, the push
 * registration id and the user's club, activity-type and unit choices. Implementations decide
 * where they are stored.
 */
package com.talsatro.perfectgym.datastore

import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.Units

/**
 * The values kept between app runs; null means nothing stored.
 */
interface PerfectGymDataStore {
    var token: String?
    var deviceTokenRegistrationId: String?
    var selectedClubsFilter: ClubsFilterType?
    var selectedClubsIds: List<Long>?
    var selectedClubIdForShopping: Long?
    var selectedClubIdForTrainers: Long?
    var selectedActivityTypes: List<String>?
    var units: Units?
}
