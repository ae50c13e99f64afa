/*
 * Keeps the session token, device registration id, club and activity filters, and unit choice in
 * the default shared preferences of the given context. Each property has its own typed repository,
 * built by createSharedPrefs from a provider of those preferences and a converter adapter. Each
 * getter and setter reads or writes one fixed key through that repository. Because every
 * repository reaches the same preference file, only the key strings keep the values apart.
 */
package com.talsatro.perfectgym.datastore

import android.content.Context
import android.preference.PreferenceManager
import com.talsatro.android.commons.sharedpreferences.SharedPreferenceRepository
import com.talsatro.android.commons.sharedpreferences.createSharedPrefs
import com.talsatro.android.commons.sharedpreferences.moshiadapter.moshiConverterAdapter
import com.talsatro.perfectgym.data.ClubsFilterType
import com.talsatro.perfectgym.data.Units
import com.talsatro.perfectgym.util.ClubsFilterTypeJsonAdapter
import com.talsatro.perfectgym.util.LongListAdapter
import com.talsatro.perfectgym.util.UnitSystemJsonAdapter
import com.squareup.moshi.Moshi

/**
 * The context is used only inside the preference provider lambdas passed to each repository.
 */
class PerfectGymDataStoreImpl(context: Context) : PerfectGymDataStore {

    private val tokenRepository: SharedPreferenceRepository<String> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) }, moshiConverterAdapter<String>())
    private val deviceTokenRegistrationIdRepository: SharedPreferenceRepository<String> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) }, moshiConverterAdapter<String>())
    /**
     * ClubsFilterType is converted through a dedicated Moshi instance that has
     * ClubsFilterTypeJsonAdapter added.
     */
    private val selectedClubsFilterRepository: SharedPreferenceRepository<ClubsFilterType> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) },
                    moshiConverterAdapter<ClubsFilterType>(Moshi.Builder().add(ClubsFilterTypeJsonAdapter).build()))
    /**
     * The id list is converted by LongListAdapter instead of a Moshi converter.
     */
    private val selectedClubsIdsRepository: SharedPreferenceRepository<List<Long>> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) }, LongListAdapter)
    // Club ids are stored as strings
    private val selectedClubIdForProductsRepository: SharedPreferenceRepository<String> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) }, moshiConverterAdapter<String>())
    private val selectedClubIdForTrainersRepository: SharedPreferenceRepository<String> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) }, moshiConverterAdapter<String>())
    private val selectedActivityTypesRepository: SharedPreferenceRepository<List<String>> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) }, moshiConverterAdapter<List<String>>())
    /**
     * Like the filter type, Units goes through its own Moshi instance, this one with
     * UnitSystemJsonAdapter added.
     */
    private val unitsRepository: SharedPreferenceRepository<Units> =
            createSharedPrefs({ PreferenceManager.getDefaultSharedPreferences(context) },
                    moshiConverterAdapter<Units>(Moshi.Builder().add(UnitSystemJsonAdapter).build()))

    /**
     * Each setter passes its value, null included, straight to write under the same key its getter
     * reads. Renaming a key leaves values already saved under the old key unread.
     */
    override var token: String?
        get() = tokenRepository.read("token")
        set(value) {
            tokenRepository.write("token", value)
        }

    override var deviceTokenRegistrationId: String?
        get() = deviceTokenRegistrationIdRepository.read("deviceTokenRegistrationId")
        set(value) {
            deviceTokenRegistrationIdRepository.write("deviceTokenRegistrationId", value)
        }

    override var selectedClubsFilter: ClubsFilterType?
        get() = selectedClubsFilterRepository.read("clubsFilter")
        set(value) {
            selectedClubsFilterRepository.write("clubsFilter", value)
        }

    override var selectedClubsIds: List<Long>?
        get() = selectedClubsIdsRepository.read("clubsIds")
        set(value) {
            selectedClubsIdsRepository.write("clubsIds", value)
        }

    /**
     * The Long is written as its decimal string, so 42 becomes "42", and read back with toLong.
     * That call throws NumberFormatException if the stored text is not a whole number within Long
     * range.
     */
    override var selectedClubIdForShopping: Long?
        get() = selectedClubIdForProductsRepository.read("clubsIdForProducts")?.toLong()
        set(value) {
            selectedClubIdForProductsRepository.write("clubsIdForProducts", value?.toString())
        }

    /**
     * Uses the same string round trip as the shopping club id, under its own key.
     */
    override var selectedClubIdForTrainers: Long?
        get() = selectedClubIdForTrainersRepository.read("clubIdForTrainers")?.toLong()
        set(value) {
            selectedClubIdForTrainersRepository.write("clubIdForTrainers", value?.toString())
        }

    /**
     * toList gives callers a new list instead of the one the repository returned.
     */
    override var selectedActivityTypes: List<String>?
        get() = selectedActivityTypesRepository.read("activityTypes")?.toList()
        set(value) {
            selectedActivityTypesRepository.write("activityTypes", value)
        }

    override var units: Units?
        get() = unitsRepository.read("units")
        set(value) {
            unitsRepository.write("units", value)
        }
}
