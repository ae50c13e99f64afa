/*
 * Opens Profile, checks the name in the toolbar and opens the problem report form in the browser.
 * It then edits the account with a new first name, a picked photo, a nick name, a phone number and
 * a gender. After the save, both the server's account row and the profile's toolbar must show the
 * changes, and untouched fields must stay as they were.
 */
package com.talsatro.perfectgym.profile

import android.content.Intent
import android.graphics.Bitmap
import android.widget.Spinner
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.tap
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.R
import com.talsatro.perfectgym.profile.ProfileSteps.tapModule
import com.talsatro.perfectgym.profile.ProfileSteps.waitForExternalIntent
import com.talsatro.perfectgym.profile.edit.EditProfileActivity
import com.talsatro.perfectgym.profile.edit.ProfileEditTextInput
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Profile: view it, report a problem (the form opens in the browser), edit its fields and change the photo. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * The seed member's account row on the server, read afresh on each call.
     */
    private fun member() = JobTests.server.rows("Accounts").first { it["email"] == "anna.nowak@example.com" }

    @Test
    fun `a member views the profile, reports a problem, edits the fields and changes the photo`() {
        JobTests.signInToHome().tapModule("PROFILE")
        val profile = waitFor(ProfileActivity::class.java)
        val toolbar = profile.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        waitUntil { toolbar.title == "Anna Nowak" }

        profile.tap(R.id.report_problem_section)
        val form = waitForExternalIntent()
        assertEquals(Intent.ACTION_VIEW, form.action)
        assertEquals("https://www.gymvendor.example/bugreport/", form.dataString)

        profile.tap(R.id.edit_account_button)
        val edit = waitFor(EditProfileActivity::class.java)
        val firstName = edit.findViewById<ProfileEditTextInput>(R.id.first_name_input)
        waitUntil { firstName.value == "Anna" }
        assertEquals("First name", firstName.binding.titleView.text.toString())
        // A small 40 by 40 px JPEG written to a temp file is the photo the picker returns.
        val photo = File.createTempFile("picked", ".jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        firstName.value = "Anka"
        // The picker returns this file on its next pick and clears nextPick once it is used.
        RxPaparazzo.nextPick = photo
        edit.tap(R.id.edit_profile_photo_view)
        // The photo dialog's use-existing button starts the pick.
        JobTests.tap(ShadowDialog.getLatestDialog().findViewById(R.id.use_existing_photo_button))
        // The screen shows the picked photo and keeps what the member has typed.
        waitUntil { RxPaparazzo.nextPick == null }
        JobTests.settle()
        assertEquals("Anka", firstName.value)

        edit.findViewById<ProfileEditTextInput>(R.id.nick_name_input).value = "annie"
        edit.findViewById<ProfileEditTextInput>(R.id.phone_input).value = "+48 600 100 200"
        // Position 1 of the gender spinner is saved as Female, as asserted below.
        edit.findViewById<Spinner>(R.id.edit_profile_gender_spinner).setSelection(1)

        edit.tap(R.id.edit_profile_save_button)
        // The photo URL points at an uploaded account image once the upload is stored, so both
        // changes are in before the fields are read.
        waitUntil { member()["firstName"] == "Anka" && (member()["photoUrl"] as String?).orEmpty().contains("images/account-") }
        val saved = member()
        assertEquals("annie", saved["nickName"])
        assertEquals("+48 600 100 200", saved["phoneNumber"])
        assertEquals("Female", saved["gender"])
        // The last name was not touched and stays as seeded.
        assertEquals("Nowak", saved["lastName"])
        // After the save the app goes back to the profile, which shows the account as read back.
        waitUntil { (JobTests.current() as? ProfileActivity)?.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.title == "Anka Nowak" }
    }
}
