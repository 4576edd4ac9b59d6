/*
 * Sets a reminder through the UI, on a programme reached from Live TV and the News category, then
 * runs ReminderWorker directly and checks the notification it posts through Robolectric's
 * NotificationManager shadow. The RuleChain starts the XtreamStandIn server and writes credentials
 * before the compose rule launches MainActivity, so the first screen already has an account. The
 * test then toggles the reminder off and inserts a second reminder straight into the DAO to check
 * a later worker run.
 */
package com.sybevel.tv.data

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.MainActivity
import com.sybevel.tv.data.local.ProgramReminderEntity
import com.sybevel.tv.domain.ProviderCredentials
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.xtream.XtreamStandIn

/** A reminder set on a guide programme, then ReminderWorker's "Starting soon" notification for it. */
@RunWith(DeviceTestRunner::class)
class ReminderWorkerTest {
    private val xtream = XtreamStandIn()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * This is a getter, so every use reads the application context again instead of holding one
     * captured when the test object was built.
     */
    private val app get() = ApplicationProvider.getApplicationContext<FosApplication>()

    /**
     * RuleChain makes this resource the outer rule, so before() runs ahead of the activity launch
     * and after() runs once the activity is torn down.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            xtream.start(0)
            app.container.credentialStore.write(ProviderCredentials(xtream.url, "demo", "demo-pass"))
        }
        override fun after() = xtream.stop()
    }).around(compose)

    /**
     * Polls for up to 15 s until at least one node matches; with substring set, a node whose text
     * merely contains the given text also counts.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun reminderToggledOnProgrammeIsNotifiedWhenDue() {
        compose.onNodeWithText("Live TV").performClick()
        waitFor("News")
        compose.onNodeWithText("News").performClick()
        // The stand-in starts "Weekend Outlook" on City Weather 15 minutes from now.
        waitFor("Weekend Outlook", substring = true)
        compose.onNodeWithText("Weekend Outlook", substring = true).performClick()
        // The label shows that the toggle took effect, so waiting for it keeps the worker from
        // running before the reminder exists.
        waitFor("🔔 Reminder")

        val result = runBlocking { TestListenableWorkerBuilder<ReminderWorker>(app).build().doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        // single() requires exactly one posted notification, matching the one reminder set so far.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Weekend Outlook", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Starting soon", posted.extras.getString(Notification.EXTRA_TEXT))
        // Tapping the notification must open MainActivity, read from the saved intent of its
        // PendingIntent.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)

        // A second click on the programme turns the reminder off, and the wait ends once the label
        // is gone.
        compose.onNodeWithText("Weekend Outlook", substring = true).performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("🔔 Reminder").fetchSemanticsNodes().isEmpty() }

        // 22 minutes away: the next run, 15 minutes on, would be too late, so this run notifies it.
        runBlocking {
            app.container.databaseDao.upsertReminder(ProgramReminderEntity("late", "p", "102", "late", "Late Show", System.currentTimeMillis() + 22 * 60_000L, 0L))
            TestListenableWorkerBuilder<ReminderWorker>(app).build().doWork()
        }
        val titles = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
        // The titles are compared as a set: the earlier Weekend Outlook notification is still
        // posted next to the new Late Show one, and their order is not checked.
        assertEquals(setOf("Weekend Outlook", "Late Show"), titles.toSet())
    }
}
