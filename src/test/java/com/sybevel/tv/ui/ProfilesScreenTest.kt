/*
 * These tests open the profiles screen from the shell's profile button and cover kids profiles
 * behind the admin PIN, module switches, keeping the EPG offset, maintenance actions and household
 * enrollment. The rule chain serves a temporary copy of stubs/xtream/catalog.json through
 * XtreamStandIn, so a test can rewrite the catalogue; it saves the demo credentials before
 * MainActivity launches and, afterwards, stops the server and deletes the copy. The helpers wait
 * on visible text, with "More channels" as the sign that the shell is showing and "Create kids
 * profile" as the sign that the profiles screen is showing. Some checks go straight to the
 * repositories and stores in app.container to confirm what the UI saved.
 */
package com.sybevel.tv.ui

import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.MainActivity
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.ProviderCredentials
import com.sybevel.tv.playback.FosPlaybackService
import com.sybevel.tv.screenTexts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.household.HouseholdStandIn
import stubs.xtream.XtreamStandIn
import java.io.File
import java.net.URL
import java.time.Duration

/** The profiles screen, opened from the shell's profile button, logged in as demo against the Xtream stand-in. */
@RunWith(DeviceTestRunner::class)
class ProfilesScreenTest {
    private val app = ApplicationProvider.getApplicationContext<FosApplication>()
    /**
     * The catalogue is copied so that the maintenance test can change the served titles without
     * touching the file under stubs; the relative path depends on the working directory.
     */
    private val catalog = File.createTempFile("catalog", ".json").apply { writeText(File("stubs/xtream/catalog.json").readText()) }
    private val xtream = XtreamStandIn(catalog)
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // start(0) returns the server, so its url already includes the port that was chosen.
        override fun before() = app.container.credentialStore.write(ProviderCredentials(xtream.start(0).url, "demo", "demo-pass"))
        override fun after() { xtream.stop(); catalog.delete() }
    }).around(compose)

    private fun waitFor(text: String) {
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        // Waiting for idle after the text appears makes the next click act on a settled
        // composition.
        compose.waitForIdle()
    }
    private fun gone(text: String) = compose.waitUntil(15_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
    private fun openProfiles(profile: String = "Family") {
        waitFor("More channels")
        waitFor(profile)
        compose.onNodeWithText(profile).performClick()
        waitFor("Create kids profile")
    }
    private fun tap(text: String) {
        // The screen scrolls, so the target is brought into view before it is clicked; this
        // requires exactly one scrollable node on screen.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onNodeWithText(text).performClick()
    }
    private fun shellShows(check: (List<String>) -> Boolean) =
        compose.waitUntil(15_000) { compose.screenTexts().let { "More channels" in it && check(it) } }

    @Test
    fun leavingKidsForAdultNeedsTheAdminPinThenShellShowsItsModules() {
        app.container.adminPinStore.set("1234")
        runBlocking { app.container.profileRepository.create("Kids", kids = true) }
        openProfiles()
        waitFor("Kids")
        tap("Kids")
        // Once the Kids profile is active, the shell hides the Live TV and Sports modules.
        shellShows { "Kids" in it && "Live TV" !in it && "Sports" !in it }
        openProfiles("Kids")
        tap("Family")
        // The first attempt to leave Kids without a PIN is refused; the PIN is then typed and the
        // same tap is repeated.
        waitFor("Wrong admin PIN")
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        tap("Family")
        shellShows { it.containsAll(listOf("Live TV", "Sports", "Family")) }
    }

    @Test
    fun createsAKidsProfile() {
        openProfiles()
        tap("Create kids profile")
        waitFor("Kids")
        // single fails if no Kids profile exists or if there is more than one.
        assertTrue(runBlocking { app.container.profileRepository.profiles.first() }.single { it.name == "Kids" }.isKids)
    }

    @Test
    fun setsTheAdminPin() {
        openProfiles()
        compose.onNode(hasSetTextAction()).performTextInput("1234")
        tap("Set admin PIN")
        waitFor("Admin PIN saved")
        assertTrue(app.container.adminPinStore.verify("1234"))
    }

    @Test
    fun modulesSwitchOffButKidsCannotEnableLiveOrSports() {
        runBlocking {
            app.container.profileRepository.create("Kids", kids = true)
            app.container.profileRepository.activate(app.container.profileRepository.profiles.first().single { it.isKids }.id)
        }
        openProfiles("Kids")
        // On a kids profile, tapping Live TV and Sports must not switch them on, while tapping
        // Movies switches Movies off.
        tap("Live TV")
        tap("Sports")
        tap("Movies")
        tap("Back")
        shellShows { "Series" in it && "Movies" !in it }
        assertFalse(compose.screenTexts().any { it == "Live TV" || it == "Sports" })
    }

    @Test
    fun epgOffsetIsKeptForTheNextStart() {
        openProfiles()
        tap("+30 min")
        waitFor("EPG offset 30 min")
        // The offset must still show after the activity is closed and launched again.
        compose.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        openProfiles()
        waitFor("EPG offset 30 min")
    }

    @Test
    fun maintenanceActionsStopClearRefetchAndLeave() {
        waitFor("Quiet Fields")
        // Recording a recent channel makes the "Recent channels" row appear on the Now screen.
        runBlocking { app.container.libraryRepository.recordRecent(ContentType.LIVE, "101", "World News 24", null, "m3u8", "1") }
        waitFor("Recent channels")
        // The served catalogue is edited so that a re-fetch can be recognised by the changed
        // title.
        catalog.writeText(catalog.readText().replace("Quiet Fields", "Quiet Fields Restored"))
        openProfiles()
        tap("Stop playback")
        // Robolectric records the stopService call, which must target FosPlaybackService.
        assertEquals(FosPlaybackService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        tap("Clear recents")
        tap("Re-fetch catalog")
        tap("Back")
        waitFor("Quiet Fields Restored")
        // After Clear recents, the recent-channels row must disappear.
        gone("Recent channels")
        openProfiles()
        tap("Manage sources")
        // Manage sources leads back to the provider setup, which shows Connect.
        waitFor("Connect")
    }

    @Test
    fun householdEnrollmentPollsUntilAuthorisedIsRestoredOnNextStartAndReset() {
        val household = HouseholdStandIn("local-anon-key").start(54321)
        val authorised = "This device is authorised for the household"
        try {
            openProfiles()
            tap("Request code")
            compose.waitUntil(15_000) { compose.screenTexts().any { it.startsWith("Enter code ") } }
            // single requires that exactly one device requested a code.
            val code = household.devices.single().code
            val shown = "Enter code $code at http://127.0.0.1:54321/functions/v1/enroll?code=$code"
            assertTrue(shown in compose.screenTexts())
            // Fetching the enroll URL is what authorises the device on the household server.
            URL(shown.substringAfter(" at ")).readText()
            compose.waitUntil(15_000) {
                // Each poll moves the main looper on by 5 seconds, so the app's delayed status
                // checks get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
                compose.onAllNodes(hasText(authorised)).fetchSemanticsNodes().isNotEmpty()
            }
            compose.activityRule.scenario.close()
            ActivityScenario.launch(MainActivity::class.java)
            openProfiles()
            waitFor(authorised)
            tap("Reset protected sync")
            waitFor("Join a household")
            // Resetting protected sync must also delete the stored household token.
            assertNull(app.container.householdTokenStore.token())
        } finally {
            // The household server is stopped even when the test fails.
            household.stop()
        }
    }
}
