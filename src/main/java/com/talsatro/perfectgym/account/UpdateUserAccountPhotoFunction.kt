/*
 * Takes the photo file from an update-account event and returns it as an Optional, so events
 * without a photo can be told apart further on.
 */
package com.talsatro.perfectgym.account

import com.talsatro.perfectgym.data.AppEvent
import com.talsatro.perfectgym.util.Optional
import com.talsatro.perfectgym.util.getOptional
import io.reactivex.functions.Function
import java.io.File

object UpdateUserAccountPhotoFunction : Function<AppEvent.User.Account.UpdateAccount, Optional<File>> {
    override fun apply(it: AppEvent.User.Account.UpdateAccount): Optional<File> {
        return it.photoFile.getOptional()
    }
}
