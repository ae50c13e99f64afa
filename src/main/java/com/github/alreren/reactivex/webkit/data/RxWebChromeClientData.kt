/*
 * A sealed type, so a when over its two data classes needs no else branch.
 */
package com.github.alreren.reactivex.webkit.data

/**
 * An event of a WebView's WebChromeClient, emitted by RxWebChromeClient.events.
 */
sealed class RxWebChromeClientData

/**
 * newProgress is the value WebChromeClient reports, from 0 to 100.
 */
data class OnProgressChanged(val newProgress: Int) : RxWebChromeClientData()

data class OnReceivedTitle(val title: String) : RxWebChromeClientData()
