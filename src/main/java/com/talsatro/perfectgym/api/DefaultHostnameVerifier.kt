/*
 * A hostname verifier that rejects null inputs before it defers to the platform's default HTTPS
 * verifier.
 */
package com.talsatro.perfectgym.api

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal object DefaultHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean =
        hostname != null && session != null &&
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
}
