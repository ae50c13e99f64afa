/*
 * Each subscription installs a new ClientWrapper on the web view, replacing any client set before,
 * so a later subscription takes over from an earlier one. The wrapper hands each progress or title
 * callback to the delegate, or to a plain WebChromeClient when none was given, and then emits it
 * to the observer. Disposal goes through MainThreadDisposable, so onDispose runs on the main
 * thread.
 */
package com.github.alreren.reactivex.webkit

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.github.alreren.reactivex.webkit.data.OnProgressChanged
import com.github.alreren.reactivex.webkit.data.OnReceivedTitle
import com.github.alreren.reactivex.webkit.data.RxWebChromeClientData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * Sets a WebChromeClient on the web view that emits its events and passes each call on to the
 * delegate; disposing removes the client.
 */
internal class AllChromeOnObservable(
    private val webView: WebView,
    private val delegate: WebChromeClient?
) : Observable<RxWebChromeClientData>() {

    override fun subscribeActual(observer: Observer<in RxWebChromeClientData>) {
        // The default plain client lets the wrapper call the delegate without null checks.
        webView.webChromeClient = ClientWrapper(observer, delegate ?: WebChromeClient())
        observer.onSubscribe(object : MainThreadDisposable() {
            override fun onDispose() {
                webView.webChromeClient = null
            }
        })
    }

    private class ClientWrapper(
        private val observer: Observer<in RxWebChromeClientData>,
        private val delegate: WebChromeClient
    ) : WebChromeClient() {

        /**
         * The delegate runs before the event is emitted, so observers see progress only after the
         * delegate has handled it.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            delegate.onProgressChanged(view, newProgress)
            observer.onNext(OnProgressChanged(newProgress))
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            delegate.onReceivedTitle(view, title)
            observer.onNext(OnReceivedTitle(title))
        }
    }
}
