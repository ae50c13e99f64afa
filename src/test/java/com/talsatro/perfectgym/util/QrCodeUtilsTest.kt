/*
 * Checks getQRCode by undoing it: strip the qro_ prefix and the CRLF ending, Base64-decode,
 * decrypt with AES/ECB under keySpec, and compare with the expected text.
 */
package com.talsatro.perfectgym.util

import android.app.Application
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.Instant
import javax.crypto.Cipher

/** The offline check-in code that the check-in job falls back on when the API can't make one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrCodeUtilsTest {

    private fun decrypt(code: String): String {
        val body = code.removePrefix("qro_").removeSuffix("\r\n")
        // NoPadding leaves any padding spaces in the decrypted text, and doFinal throws unless the
        // data is made of whole 16-byte blocks.
        val cipher = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.DECRYPT_MODE, keySpec) }
        return String(cipher.doFinal(Base64.decode(body, Base64.DEFAULT)))
    }

    @Test
    fun `emergency code carries the member id and the time, padded to two AES blocks`() {
        val code = getQRCode(42, Instant.ofEpochSecond(1_700_000_000))

        assertTrue(code.startsWith("qro_"))
        assertTrue(code.endsWith("\r\n"))
        // "42;1700000000" has 13 characters; padEnd adds 19 spaces to reach 32, which is two AES
        // blocks.
        assertEquals("42;1700000000".padEnd(32, ' '), decrypt(code))
    }

}
