/*
 * Adds a chromeEvents extension to WebView, and JvmName fixes the Java facade class name as
 * RxWebChromeClientKt.
 */
@file:JvmName("RxWebChromeClientKt")

package com.github.alreren.reactivex.webkit

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.github.alreren.reactivex.webkit.data.RxWebChromeClientData
import io.reactivex.Observable

fun WebView.chromeEvents(delegate: WebChromeClient? = null): Observable<RxWebChromeClientData> {
    return RxWebChromeClient.events(this, delegate)
}
