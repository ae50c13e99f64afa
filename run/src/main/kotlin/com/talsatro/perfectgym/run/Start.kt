/*
 * Runs the app against a local server inside a single Robolectric test. main hands the server
 * address, the output folder and the steps file to AppStart through system properties, because
 * JUnit creates the test instance itself. It then turns the result into the exit code. AppStart
 * keeps its own stack of activity controllers, the last one being the top. run starts the launcher
 * activity and then, for each step, calls perform, settle and save in turn. settle follows the
 * activities the app starts and finishes, and save captures the showing dialog or the top screen.
 */
package com.talsatro.perfectgym.run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talsatro.perfectgym.stubs.server.StandInServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start: runs the stand-in API server, points the app at it and runs the app under Robolectric
 * from its launcher activity. Arguments: the output folder, then an optional steps file with one step
 * a line: `type <id> <text>`, `tap <id>`, `tapText <text>`, `tapTag <tag>`, `back`, `wait <ms>` (`#` starts a comment).
 * After the start and after each step it saves a screenshot and the visible view tree.
 */
fun main(args: Array<String>) {
    val server = StandInServer().start(0)
    System.setProperty("perfectgym.apiUrl", server.apiUrl)
    System.setProperty("perfectgym.start.out", args[0])
    // Without a second argument the property is empty, and run treats a blank value as having no
    // steps.
    System.setProperty("perfectgym.start.steps", args.getOrElse(1) { "" })
    val result = JUnitCore.runClasses(AppStart::class.java)
    // The server stops before the failures are printed, and the exit code is 0 only when the
    // single test passed.
    server.stop()
    result.failures.forEach { println(it.trace) }
    println("Screens saved under ${args[0]}")
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Robolectric is the app's host here: this one "test" is the app's run. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    /**
     * The output folder is wiped when AppStart is created, so screens from an earlier run don't
     * mix with this one.
     */
    private val out = File(System.getProperty("perfectgym.start.out")).apply { deleteRecursively(); mkdirs() }
    /**
     * The last controller is the top screen. current therefore throws when the stack is empty.
     */
    private val activities = ArrayList<ActivityController<out Activity>>()
    private val current get() = activities.last().get()

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent names the launcher activity, and the !! fails the run if the package
        // has none.
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle(3000)
        save(0, "start")
        // Steps are the trimmed lines of the file with blank and '#' lines dropped. For example,
        // "wait 5000" settles 5000 ms instead of the usual 1500, and perform does nothing for it.
        val steps = System.getProperty("perfectgym.start.steps").takeIf { it.isNotBlank() }
            ?.let { File(it).readLines() }.orEmpty()
            .map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        steps.forEachIndexed { index, step ->
            perform(step)
            settle(if (step.startsWith("wait ")) step.removePrefix("wait ").trim().toLong() else 1500)
            // The start screen is saved as number 0, so the steps are numbered from 1.
            save(index + 1, step)
        }
    }

    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // Lifecycle order is kept: the old top is paused, the new activity is set up through
        // resume, and only then is the old top stopped.
        val below = activities.lastOrNull()?.pause()
        activities += Robolectric.buildActivity(type, intent).setup()
        below?.stop()
    }

    private fun perform(step: String) {
        val word = step.substringBefore(' ')
        // The step splits at its first space. For example, "type email a b" types "a b" into the
        // view with id email.
        val rest = step.substringAfter(' ', "")
        when (word) {
            "type" -> (find(rest.substringBefore(' ')) as EditText).setText(rest.substringAfter(' ', ""))
            "tap" -> find(rest).performClick()
            "tapText" -> clickable(views(root()).first { (it as? TextView)?.text?.toString() == rest }).performClick()
            "tapTag" -> root().findViewWithTag<View>(rest).performClick()
            "back" -> current.onBackPressed()
            "wait" -> Unit
            else -> error("Unknown step: $step")
        }
    }

    /** Lets the app's threads and the main looper run, following the activities it starts and finishes through their lifecycle. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock 50 ms and then sleeps 50 ms of real time so
            // background threads progress. settle(1500) is about 30 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            // Robolectric hands out the newest started intent first; the app's screens follow oldest first.
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // The sequence ends when no started activity is left. It is then reversed so the
            // oldest intent is started first.
            generateSequence { app.nextStartedActivity }.toList().asReversed().forEach(::start)
            // As on a phone: the screen below a finished top one is resumed before the finished one stops.
            activities.filter { it.get().isFinishing }.forEach { finished ->
                if (activities.size == 1) return@forEach
                val wasOnTop = finished == activities.last()
                activities.remove(finished)
                // A finished activity that was not on top is only destroyed, without pause or
                // stop.
                if (wasOnTop) {
                    finished.pause()
                    activities.last().restart().resume()
                    finished.stop()
                }
                finished.destroy()
            }
        }
    }

    /** The dialog on top when one shows, else the current screen. */
    private fun root(): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: current.window.decorView

    private fun find(idName: String): View {
        // getIdentifier resolves the name in the app's package and gives 0 for an unknown name.
        // Since a view's id is never 0 here, the error is then raised.
        val id = current.resources.getIdentifier(idName, "id", current.packageName)
        return views(root()).firstOrNull { it.id == id && it.isShown } ?: error("No view with id $idName on ${current.javaClass.simpleName}")
    }

    private fun clickable(view: View): View =
        generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } }.orEmpty())

    private fun save(index: Int, step: String) {
        // For example, (3, "tap btn_save") gives "03-tap_btn_save". Runs of other characters
        // become one underscore, and the name is cut at 40 characters.
        val name = "%02d-%s".format(index, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40))
        val view = root()
        // Width and height are raised to at least 1, because Bitmap.createBitmap rejects zero
        // sizes, for example before a view has been laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The text file starts with the top activity's class name, even when a dialog is what was
        // drawn.
        File(out, "$name.txt").writeText("${current.javaClass.name}\n" + tree(view, ""))
    }

    private fun tree(view: View, indent: String): String {
        // A hidden view returns an empty string, so its whole subtree is left out.
        if (!view.isShown) return ""
        // Only positive ids get a name, and a name that can't be resolved is omitted. A line reads
        // like `  Button #save "Save"`, indented two spaces per level.
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        return "$indent${view.javaClass.simpleName}$id$text\n" +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { tree(group.getChildAt(it), "$indent  ") } } ?: "")
    }
}
