package com.talsatro.perfectgym.profile.edit

import com.talsatro.perfectgym.DI
import com.talsatro.perfectgym.R

data class Gender(val englishName: String, val translatedName: String) {
    /**
     * The spinner adapter shows toString, so the user sees the translated name while englishName
     * is what gets saved.
     */
    override fun toString() = translatedName
}

/**
 * The genders the profile offers, in spinner order; the first is the fallback for an unknown value.
 */
internal val genders: List<Gender>
    get() = listOf(
        Gender("NotSpecified", DI.translate(R.string.android_edit_profile_gender_not_specified)),
        Gender("Female", DI.translate(R.string.android_edit_profile_gender_female)),
        Gender("Male", DI.translate(R.string.android_edit_profile_gender_male))
    )
