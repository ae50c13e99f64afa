/*
 * Wraps the RxPaparazzo picker in an Observable of Photo. A null activity gives an empty stream.
 * Otherwise one camera or gallery pick is cropped with the given UCrop options, run on the io
 * scheduler and reduced to its file, and any error becomes a Photo with no file.
 */
package com.talsatro.perfectgym.util

import android.app.Activity
import android.net.Uri
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData
import com.miguelbcr.ui.rx_paparazzo2.entities.Response
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Null when the photo has no file, as after a failed pick.
 */
val Photo.uri: Uri?
    get() = file?.let(Uri::fromFile)

fun Activity?.getPhotoOrEmpty(source: PhotoSource, cropOptions: UCrop.Options): Observable<Photo> = when (this) {
    null -> Observable.empty()
    else -> getPhoto(source, cropOptions)
}

private fun Activity.getPhoto(source: PhotoSource, cropOptions: UCrop.Options): Observable<Photo> = RxPaparazzo
        .single(this)
        .crop(cropOptions)
        .usingSource(source)
        .subscribeOn(Schedulers.io())
        .toPhoto()
        .onErrorResumeNext(Observable.just(Photo(null)))

private fun RxPaparazzo.SingleSelectionBuilder<Activity>.usingSource(source: PhotoSource): Observable<Response<Activity, FileData>> =
        when (source) {
            PhotoSource.CAMERA -> usingCamera()
            PhotoSource.GALLERY -> usingGallery()
        }

private fun Observable<Response<Activity, FileData>>.toPhoto(): Observable<Photo> =
        filter { it.resultCode() == Activity.RESULT_OK }
                .map { it.data().file.getOptional() }
                .map { Photo(it.value) }
