// Stand-in for RxPaparazzo (taking or choosing a photo), which no registry serves: no camera or
// gallery can answer here, so a pick returns the file a test has placed in [RxPaparazzo.nextPick],
// or a cancelled result.
package com.miguelbcr.ui.rx_paparazzo2

import android.app.Activity
import android.app.Application
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable
import java.io.File

/**
 * The photo picker. [register] must come first. Each pick takes the file in [nextPick] at
 * subscription (and clears it), answering RESULT_OK with that file; with none it answers
 * RESULT_CANCELED, as when the user backs out.
 */
object RxPaparazzo {

    @Volatile
    private var application: Application? = null

    /** The file the next camera or gallery pick returns; null makes it a cancelled pick. */
    @Volatile
    var nextPick: File? = null

    fun register(application: Application) {
        this.application = application
    }

    fun <T : Activity> single(activity: T): SingleSelectionBuilder<T> {
        checkNotNull(application) { "RxPaparazzo.register must be called first" }
        return SingleSelectionBuilder(activity)
    }

    /** Sets up one pick for [activity]. */
    class SingleSelectionBuilder<T : Activity> internal constructor(private val activity: T) {

        /** The test's file stands for the already cropped photo, so the options are not applied. */
        @Suppress("UNUSED_PARAMETER")
        fun crop(options: UCrop.Options): SingleSelectionBuilder<T> = this

        fun usingCamera(): Observable<Response<T, FileData>> = pick()

        fun usingGallery(): Observable<Response<T, FileData>> = pick()

        private fun pick(): Observable<Response<T, FileData>> = Observable.fromCallable {
            val file = synchronized(RxPaparazzo) { nextPick.also { nextPick = null } }
            if (file != null) Response(activity, Activity.RESULT_OK, FileData(file))
            else Response<T, FileData>(activity, Activity.RESULT_CANCELED, null)
        }
    }
}
