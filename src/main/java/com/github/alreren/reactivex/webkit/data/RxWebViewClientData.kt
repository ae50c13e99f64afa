/*
 * A sealed type covering the three client events, each a data class with value equality.
 */
package com.github.alreren.reactivex.webkit.data

import android.graphics.Bitmap
import android.webkit.WebResourceRequest

/**
 * An event of a WebView's WebViewClient, emitted by RxWebViewClient.events.
 */
sealed class RxWebViewClientData

data class OnPageStarted(val url: String, val favicon: Bitmap?) : RxWebViewClientData()

data class OnPageFinished(val url: String) : RxWebViewClientData()

/**
 * Holds the request itself and is emitted before the client decides whether to load the page.
 */
data class ShouldOverrideUrlLoading(val request: WebResourceRequest) : RxWebViewClientData()
