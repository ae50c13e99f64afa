/*
 * Turns photo-source requests into picked photos. Invoking the manager pushes the source into a
 * private relay. The stream wired up in init maps that source to a square-cropped photo taken
 * through the current activity and forwards it to pickedPhotoS.
 */
package com.talsatro.perfectgym.util

import android.app.Application
import com.talsatro.perfectgym.R
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable

class AndroidPhotosManager(application: Application) : ((PhotoSource) -> Unit), PhotosPublisher {

  override val pickedPhotoS: Relay<Photo> = PublishRelay.create()
  private val requestS: PublishRelay<PhotoSource> = PublishRelay.create()

  private val cropOptions = UCrop.Options().apply {
    withAspectRatio(1f, 1f)
    val color = application.getCompatColor(R.color.colorAccent)
    setStatusBarColor(color)
    setToolbarColor(color)
    setActiveWidgetColor(color)
  }

  init {
    RxPaparazzo.register(application)
    requestS.toPhotoS().subscribeForever(pickedPhotoS)
  }

  override fun invoke(source: PhotoSource) = requestS.accept(source)

  /**
   * switchMap abandons an unfinished pick as soon as a newer source arrives.
   */
  private fun Observable<PhotoSource>.toPhotoS() = switchMap { source -> currentActivity.getPhotoOrEmpty(source, cropOptions) }
}
