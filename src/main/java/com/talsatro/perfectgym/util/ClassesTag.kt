/*
 * Turns raw class-tag strings into tags that each carry a lookup name and a drawable for the UI.
 * getTag resolves null to All and a string equal to a known tag's tagName to that singleton. Any
 * other string becomes an UnknownTag that holds the raw text and the default image. Known tags get
 * their display text from a string resource through the Translator, while unknown tags show the
 * raw name.
 */
package com.talsatro.perfectgym.util

import com.talsatro.perfectgym.R

sealed class ClassesTag(open val tagName: String, open val imageId: Int) : TagNameTranslatable {

    open class UnknownTag(override val tagName: String, override val imageId: Int = R.drawable.class_tag_default): ClassesTag(tagName, imageId) {
        /**
         * No string resource exists for an unrecognized tag, so the raw tagName is shown exactly
         * as received.
         */
        override fun translatedTag(translator: Translator) = tagName
    }

    sealed class KnownClassesTag(override val tagName: String, val nameId: Int, override val imageId: Int): ClassesTag(tagName, imageId) {

        /**
         * The label comes from the string resource id passed to translator, not from tagName, so
         * it follows the app's localized resources.
         */
        override fun translatedTag(translator: Translator) = translator(nameId)

        object All: KnownClassesTag( "All", R.string.class_tag_all, R.drawable.class_tag_default)
        /**
         * A drawable may be shared, e.g. Aerobics and Dance both use class_tag_fitness; only
         * tagName must be distinct, since it is the lookup key.
         */
        object Aerobics: KnownClassesTag("Aerobics",R.string.class_tag_aerobics, R.drawable.class_tag_fitness)
        object Aqua: KnownClassesTag("Aqua", R.string.class_tag_aqua, R.drawable.class_tag_swimming)
        object Cardio: KnownClassesTag("Cardio", R.string.class_tag_cardio, R.drawable.class_tag_default)
        object Dance: KnownClassesTag("Dance", R.string.class_tag_dance, R.drawable.class_tag_fitness)
        object Kettle: KnownClassesTag("Kettle", R.string.class_tag_kettle, R.drawable.class_tag_kettle)
        object Kids: KnownClassesTag("Kids", R.string.class_tag_kids, R.drawable.class_tag_kids)
        object Mama: KnownClassesTag("Mama", R.string.class_tag_mama, R.drawable.class_tag_mothers)
        object Pilates: KnownClassesTag("Pilates", R.string.class_tag_pilates, R.drawable.class_tag_pilates)
        object Senior: KnownClassesTag("Senior", R.string.class_tag_senior, R.drawable.class_tag_seniors)
        object Spinning: KnownClassesTag("Spinning", R.string.class_tag_spinning, R.drawable.class_tag_cycling)
        object Strength: KnownClassesTag("Strength", R.string.class_tag_strength, R.drawable.class_tag_strength)
        object Wellness: KnownClassesTag("Wellness", R.string.class_tag_wellness, R.drawable.class_tag_meditation)
        object Yoga: KnownClassesTag("Yoga", R.string.class_tag_yoga, R.drawable.class_tag_pilates)
        object Outdoor: KnownClassesTag("Outdoor", R.string.class_tag_outdoor, R.drawable.class_tag_outdoor)
        object MartialArts: KnownClassesTag("MartialArts", R.string.class_tag_martial_arts, R.drawable.class_tag_martial_arts)

        //HACK: alias z literowka w nazwie, mapowany jak MartialArts
        object MatrialArts: KnownClassesTag("MatrialArts", R.string.class_tag_martial_arts, R.drawable.class_tag_martial_arts)
        object CrossTraining: KnownClassesTag("CrossTraining", R.string.class_tag_cross_training, R.drawable.class_tag_kettle)
        /**
         * The lookup key is the tagName "TenisSquash", so only that exact spelling resolves here;
         * "TennisSquash" falls through to an UnknownTag.
         */
        object TennisSquash: KnownClassesTag("TenisSquash", R.string.class_tag_tennis_squash, R.drawable.class_tag_tennis)
    }

    companion object {
        /**
         * The map is keyed by tagName, and matching is case-sensitive; a declared object left out
         * of this list could never be found by name.
         */
        private val KNOWN_TAGS: Map<String, KnownClassesTag> = listOf(
                KnownClassesTag.All,
                KnownClassesTag.Aerobics,
                KnownClassesTag.Aqua,
                KnownClassesTag.Cardio,
                KnownClassesTag.CrossTraining,
                KnownClassesTag.Dance,
                KnownClassesTag.Kettle,
                KnownClassesTag.Kids,
                KnownClassesTag.Mama,
                KnownClassesTag.MartialArts,
                KnownClassesTag.MatrialArts,
                KnownClassesTag.Outdoor,
                KnownClassesTag.Pilates,
                KnownClassesTag.Senior,
                KnownClassesTag.Spinning,
                KnownClassesTag.Strength,
                KnownClassesTag.TennisSquash,
                KnownClassesTag.Wellness,
                KnownClassesTag.Yoga
        ).map { it.tagName to it }.toMap()

        /**
         * Returns null instead of throwing for an absent or differently cased name, e.g. "yoga"
         * gives null.
         */
        fun valueOf(value: String) = KNOWN_TAGS[value]

        /**
         * Examples: null gives All, "Yoga" gives the Yoga object, and "Boxing" gives a new
         * UnknownTag("Boxing") with class_tag_default, created afresh on every call.
         */
        fun getTag(name: String?) = when (name) {
                null -> KnownClassesTag.All
                else -> ClassesTag.valueOf(name) ?: ClassesTag.UnknownTag(name)
            }
    }

}
