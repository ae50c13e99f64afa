/*
 * Declares the profile editing contract: the two events the view sends (save account data, pick a
 * photo) and the immutable state it renders.
 */
package com.talsatro.perfectgym.profile.edit

import com.talsatro.perfectgym.data.DbAccount
import com.talsatro.perfectgym.util.Photo
import com.talsatro.perfectgym.util.PhotoSource

interface EditProfile {

    sealed class Event {

        data class SaveUserAccount(val data: UserAccountData) : Event()
        data class PickPhoto(val source: PhotoSource) : Event()
    }

    data class State(
        val userAccount: DbAccount? = null,
        val pickedPhoto: Photo? = null,
        val isInProgress: Boolean = false)
}
