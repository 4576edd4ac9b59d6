/*
 * Starts MainActivity under DeviceTestRunner with native graphics, collects the texts on the
 * screen and writes a PNG of the window. It then checks that the setup form's labels are shown and
 * that four uniquely named works are enqueued at start. screenTexts and screenshot are extensions
 * on any AndroidComposeTestRule, so other tests can reuse them. Each of them calls waitForIdle
 * first, so it reads a settled frame.
 */
package com.sybevel.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: MainActivity through the manifest's FosApplication, its texts printed and a PNG written. */
@RunWith(DeviceTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnSetupScreenAndSchedulesPeriodicWork() {
        val texts = compose.screenTexts()
        println("Screen texts:\n" + texts.joinToString("\n") { "  $it" })
        val png = compose.screenshot("start")
        println("Screenshot: ${png.absolutePath}")
        // This is a substring match, not equality: a collected text only has to contain the label,
        // so a longer text that includes "Connect" also passes.
        listOf("FOS Reloaded", "Server URL", "Username", "Password", "Connect").forEach { expected ->
            assertTrue("$expected in $texts", texts.any { expected in it })
        }
        val workManager = WorkManager.getInstance(compose.activity)
        // single() throws unless exactly one WorkInfo exists for the name, so this fails on a
        // missing work and also on a duplicated one.
        listOf("catalog-refresh-v2", "cache-cleanup", "program-reminders", "household-outbox-sync").forEach { name ->
            assertEquals(name, WorkInfo.State.ENQUEUED, workManager.getWorkInfosForUniqueWork(name).get().single().state)
        }
    }
}

/** Every text on the screen (labels, field texts, buttons), in layout order. */
fun AndroidComposeTestRule<*, *>.screenTexts(): List<String> {
    waitForIdle()
    val texts = mutableListOf<String>()
    fun visit(node: SemanticsNode) {
        // Both kinds of text are gathered: Text holds labels and button captions, and EditableText
        // holds field contents, with empty contents skipped so blank fields add no "" entries.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.text?.takeIf { it.isNotEmpty() }?.let { texts += it }
        // The walk is depth-first with the parent before its children, which gives the order of
        // the returned list.
        node.children.forEach(::visit)
    }
    // The unmerged tree keeps each child's text as its own entry instead of folding it into a
    // merged parent node.
    visit(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return texts
}

/** Draws the activity's window into target/screenshots/NAME.png. */
fun AndroidComposeTestRule<*, *>.screenshot(name: String): File {
    waitForIdle()
    val root = activity.window.decorView.rootView
    // The bitmap is sized to the decor view, so the window must already be laid out; createBitmap
    // throws on a zero width or height.
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    return File("target/screenshots/$name.png").apply {
        // The relative path resolves against the test process's working directory, and mkdirs
        // creates the folder on first use.
        parentFile!!.mkdirs()
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
