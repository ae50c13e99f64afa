/*
 * Times each OkHttp call with a Firebase Performance HTTP metric. The metric is built from the
 * request URL and method and started before the request proceeds down the chain. Once a response
 * returns, it records the request and response body sizes and the status code, then stops.
 */
package com.talsatro.perfectgym.util

import com.google.firebase.perf.metrics.HttpMetric
import okhttp3.Interceptor
import okhttp3.Response

internal object FirebasePerformanceInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toUrl()
        val requestPayloadSize = request.body?.contentLength() ?: 0L
        val httpMethod = request.method
        val firebaseHttpMetric: HttpMetric = firebasePerformance.newHttpMetric(url, httpMethod)
        firebaseHttpMetric.requestPayloadSize = requestPayloadSize
        firebaseHttpMetric.start()
        val response = chain.proceed(chain.request())
        val responseCode = response.code
        val responsePayloadSize = response.body?.contentLength() ?: 0L
        firebaseHttpMetric.httpResponseCode = responseCode
        firebaseHttpMetric.responsePayloadSize = responsePayloadSize
        firebaseHttpMetric.stop()
        return response
    }
}
