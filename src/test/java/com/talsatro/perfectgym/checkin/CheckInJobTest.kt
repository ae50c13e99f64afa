/*
 * Runs check-in end to end. A member signs in and opens check-in from Home, picks a club, reads
 * the QR code off the screen, and shows it to the server's gate endpoint twice. The server's
 * _CheckIns table must hold exactly one row for that code and club after both reads. qrCode
 * decodes the code from the ImageView's bitmap as a real scanner would.
 */
package com.talsatro.perfectgym.checkin

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.textOf
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCodeActivity
import com.talsatro.perfectgym.home.HomeSteps
import com.talsatro.perfectgym.home.HomeSteps.shows
import com.talsatro.perfectgym.home.HomeSteps.tapText
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Check-in: choosing the club, and the QR code the club's gate reads (and refuses when shown twice). */
@RunWith(RobolectricTestRunner::class)
class CheckInJobTest {

    companion object {
        /**
         * Touching the server before any test in the class makes sure it is running and its URL is
         * set before the app starts.
         */
        @BeforeClass @JvmStatic fun server() { JobTests.server }

        /** What a scanner reads from the QR code on screen, or null while none is shown. */
        fun CheckInQrCodeActivity.qrCode(): String? {
            // Returns null while the view has no bitmap drawable yet.
            val bitmap = (findViewById<ImageView>(R.id.qr_code_view).drawable as? BitmapDrawable)?.bitmap ?: return null
            // getPixels copies packed ARGB ints row by row with a stride of width, the layout
            // RGBLuminanceSource reads.
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            // Decoding throws when no code is found, and runCatching turns that into null, so
            // waitUntil keeps polling.
            return runCatching { QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text }.getOrNull()
        }
    }

    /** The page the club's gate shows when it reads [code]. */
    private fun gate(code: String) =
        OkHttpClient().newCall(Request.Builder().url(JobTests.server.url + "link/" + code).build()).execute().use { it.body!!.string() }

    @Test
    fun `a member picks a club and the gate reads the code once`() {
        val home = JobTests.signInToHome()
        // Home shows this entry only once its data is loaded, so the test waits for the text
        // before tapping it.
        waitUntil(120) { home.shows("Check in") }
        home.tapText("Check in")
        val selection = waitFor(CheckInSelectionActivity::class.java)
        waitUntil { selection.shows("Harbour Fitness Riverside") }
        selection.tapText("Harbour Fitness Riverside")

        val qr = waitFor(CheckInQrCodeActivity::class.java)
        waitUntil { qr.qrCode() != null }
        assertEquals("Harbour Fitness Riverside", qr.textOf(R.id.club_name_view))
        assertTrue(qr.findViewById<View>(R.id.end_of_validity_view).isShown)
        assertEquals("Valid until", qr.textOf(R.id.end_of_validity_label))
        val code = qr.qrCode()!!
        assertTrue(gate(code).contains("Welcome, Anna!"))
        // single() requires that the first gate read wrote exactly one check-in row.
        val checkIn = JobTests.server.rows("_CheckIns").single()
        assertEquals(code, checkIn["code"])
        // 12L because the stored column value comes back as a Long.
        assertEquals(12L, checkIn["clubId"])
        // The harmless mistake: the same code shown to the gate again is refused.
        assertTrue(gate(code).contains("This code was used already."))
        // Still one row: the refused second read added none.
        assertEquals(1, JobTests.server.rows("_CheckIns").size)

    }
}
