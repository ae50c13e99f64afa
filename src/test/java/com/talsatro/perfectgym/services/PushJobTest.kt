/*
 * Signs in, then hands pushes to the app's messaging service as started intents and waits for
 * their effects. A titled push with no target becomes a notification, and the service's token
 * shows up among the server's devices. A ClassDetails push, or a Splash started with the same
 * extras, brings up a class screen. Each check polls, because the service handles every message on
 * its own thread.
 */
package com.talsatro.perfectgym.services

import android.app.NotificationManager
import android.content.Intent
import com.talsatro.perfectgym.JobTests
import com.talsatro.perfectgym.JobTests.waitFor
import com.talsatro.perfectgym.JobTests.waitUntil
import com.talsatro.perfectgym.classes.details.ClassesDetailsActivity
import com.talsatro.perfectgym.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push messages: one without a target shows a system notification on the "PushNotifications"
 * channel, a "ClassDetails" push opens the class, and so does the same push tapped while the app
 * was closed (SplashActivity started with its extras); the messaging service's new token registers the device.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobTest {

    companion object {
        @BeforeClass @JvmStatic fun server() { JobTests.server }
    }

    /**
     * Creates the service and sends it one start command whose intent carries the pairs as string
     * extras; the service turns them into a RemoteMessage.
     */
    private fun deliver(vararg extras: Pair<String, String>) {
        val intent = Intent().apply { extras.forEach { (key, value) -> putExtra(key, value) } }
        Robolectric.buildService(PerfectGymFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun `pushes notify, open the class they name and the messaging token registers the device`() {
        JobTests.signInToHome()
        val app = RuntimeEnvironment.getApplication()

        deliver("gcm.notification.title" to "Pool maintenance", "gcm.notification.body" to "Closed on Sunday")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil {
            notifications.allNotifications.any {
                it.channelId == "PushNotifications" && shadowOf(it).contentTitle == "Pool maintenance" && shadowOf(it).contentText == "Closed on Sunday"
            }
        }
        val token = PerfectGymFirebaseMessagingService.firebaseToken
        waitUntil { JobTests.server.rows("_Devices").any { it["deviceToken"] == token } }

        // Extras are strings, so the id is passed as text.
        val classId = JobTests.server.rows("Classes").first()["id"].toString()
        deliver("businessObjectScreenIdentifier" to "ClassDetails", "businessObjectId" to classId)
        val opened = waitFor(ClassesDetailsActivity::class.java)

        val tapped = Intent(app, SplashActivity::class.java)
            .putExtra("businessObjectScreenIdentifier", "ClassDetails").putExtra("businessObjectId", classId)
        // setup() brings the activity to resumed; pause() and stop() then move it to the
        // background.
        Robolectric.buildActivity(SplashActivity::class.java, tapped).setup().pause().stop()
        // The identity check demands a class screen newer than the one the first push opened.
        waitUntil { JobTests.current().let { it is ClassesDetailsActivity && it !== opened } }
    }
}
