/*
 * Each subscription installs a new ClientWrapper as the web view's client, replacing any earlier
 * one. Page start and finish go to the delegate first and are then emitted. Url-loading decisions
 * are emitted first and then answered by the delegate, so observers can't change the outcome. On
 * disposal the view gets a fresh plain WebViewClient, not the delegate.
 */
package com.github.alreren.reactivex.webkit

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.github.alreren.reactivex.webkit.data.OnPageFinished
import com.github.alreren.reactivex.webkit.data.OnPageStarted
import com.github.alreren.reactivex.webkit.data.RxWebViewClientData
import com.github.alreren.reactivex.webkit.data.ShouldOverrideUrlLoading
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * Sets a WebViewClient on the web view that emits its events and passes each call on to the delegate;
 * disposing removes the client.
 */
internal class AllOnObservable(
    private val webView: WebView,
    private val delegate: WebViewClient?
) : Observable<RxWebViewClientData>() {

    override fun subscribeActual(observer: Observer<in RxWebViewClientData>) {
        // Without a delegate, a plain WebViewClient answers the calls.
        webView.webViewClient = ClientWrapper(observer, delegate ?: WebViewClient())
        observer.onSubscribe(object : MainThreadDisposable() {
            override fun onDispose() {
                webView.webViewClient = WebViewClient()
            }
        })
    }

    private class ClientWrapper(
        private val observer: Observer<in RxWebViewClientData>,
        private val delegate: WebViewClient
    ) : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            delegate.onPageStarted(view, url, favicon)
            // favicon is passed on as received and may be null.
            observer.onNext(OnPageStarted(url, favicon))
        }

        override fun onPageFinished(view: WebView, url: String) {
            delegate.onPageFinished(view, url)
            observer.onNext(OnPageFinished(url))
        }

        /**
         * The event goes out before the delegate answers, and the delegate's answer is returned
         * unchanged.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            observer.onNext(ShouldOverrideUrlLoading(request))
            return delegate.shouldOverrideUrlLoading(view, request)
        }
    }
}
