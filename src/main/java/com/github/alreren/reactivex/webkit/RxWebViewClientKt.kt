/*
 * Adds an events extension to WebView that forwards to RxWebViewClient.events, and JvmName fixes
 * the Java facade class as RxWebViewClientKt.
 */
@file:JvmName("RxWebViewClientKt")

package com.github.alreren.reactivex.webkit

import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.alreren.reactivex.webkit.data.RxWebViewClientData
import io.reactivex.Observable

fun WebView.events(delegate: WebViewClient? = null): Observable<RxWebViewClientData> {
    return RxWebViewClient.events(this, delegate)
}
