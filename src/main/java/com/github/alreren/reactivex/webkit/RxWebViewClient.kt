/*
 * Java-friendly entry point that exposes a WebView's WebViewClient callbacks as an Observable of
 * RxWebViewClientData.
 */
package com.github.alreren.reactivex.webkit

import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.alreren.reactivex.webkit.data.RxWebViewClientData
import io.reactivex.Observable

object RxWebViewClient {
    /**
     * JvmOverloads gives Java callers an overload without delegate, which then passes null.
     */
    @JvmStatic
    @JvmOverloads
    fun events(webView: WebView, delegate: WebViewClient? = null): Observable<RxWebViewClientData> {
        return AllOnObservable(webView, delegate)
    }
}
