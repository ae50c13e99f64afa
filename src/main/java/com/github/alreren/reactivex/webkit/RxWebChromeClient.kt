/*
 * Java-friendly entry point that turns a WebView's chrome-client callbacks into an Observable of
 * RxWebChromeClientData.
 */
package com.github.alreren.reactivex.webkit

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.github.alreren.reactivex.webkit.data.RxWebChromeClientData
import io.reactivex.Observable

object RxWebChromeClient {
    @JvmStatic
    @JvmOverloads
    fun events(webView: WebView, delegate: WebChromeClient? = null): Observable<RxWebChromeClientData> {
        // Each call builds a new AllChromeOnObservable, and delegate is null by default.
        return AllChromeOnObservable(webView, delegate)
    }
}
