package com.talsatro.perfectgym.classes.details

import com.talsatro.perfectgym.data.TrainerItem

/**
 * A missing photo URL becomes an empty string, and a null trainer gives a null box state.
 */
internal fun TrainerItem?.toTrainerBoxState() = if (this != null) ClassesDetailsTrainerBoxView.State(displayName, photoUrl
        ?: "", position, isFavourite) else null
