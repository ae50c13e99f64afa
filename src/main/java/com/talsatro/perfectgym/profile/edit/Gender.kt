package com.talsatro.perfectgym.profile.edit

data class Gender(val englishName: String, val translatedName: String) {
    /**
     * The spinner adapter shows toString, so the user sees the translated name while englishName
     * is what gets saved.
     */
    override fun toString() = translatedName
}
