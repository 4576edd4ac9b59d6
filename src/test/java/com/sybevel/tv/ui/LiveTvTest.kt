/*
 * These tests cover Live TV, Sports, the programme guide and the channel classification screen
 * against XtreamStandIn. The outer rule of the chain starts the server on a free port, saves the
 * demo credentials and binds FosPlaybackService before the compose rule launches MainActivity.
 * When a test ends, the service is destroyed before the server stops. Each test compares the
 * channel names on screen, kept in screen order, with an expected list, and one test also reads
 * the stored classifications back through a new AppContainer.
 */
package com.sybevel.tv.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.sybevel.tv.AppContainer
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.MainActivity
import com.sybevel.tv.domain.ProviderCredentials
import com.sybevel.tv.playback.FosPlaybackService
import com.sybevel.tv.playback.bindPlaybackService
import com.sybevel.tv.screenTexts
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.android.controller.ServiceController
import stubs.xtream.XtreamStandIn

/** Live TV and Sports against the Xtream stand-in, logged in as demo before MainActivity starts. */
@RunWith(DeviceTestRunner::class)
class LiveTvTest {
    private val xtream = XtreamStandIn()
    /**
     * Neither field is a rule on its own; the RuleChain below orders them so that setup always
     * runs before the activity starts.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<FosApplication>()
    /**
     * This is assigned in before(); reading it earlier throws.
     */
    private lateinit var service: ServiceController<FosPlaybackService>

    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            // Port 0 lets the system choose a free port, and xtream.url is read only after start
            // so it includes that port.
            xtream.start(0)
            app.container.credentialStore.write(ProviderCredentials(xtream.url, "demo", "demo-pass"))
            // The device binds the player screen to the playback service.
            service = bindPlaybackService(app)
        }
        override fun after() {
            service.destroy()
            xtream.stop()
        }
    }).around(compose)

    /**
     * shownChannels keeps only these names from the screen text, so headers and buttons do not
     * affect the comparisons.
     */
    private val channels = listOf("World News 24", "City Weather", "Sport Arena 1", "Motor Sport Live", "Cartoon Club")

    private fun waitFor(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun shownChannels() = compose.screenTexts().filter { it in channels }

    @Test
    fun channelsOfCategoryFilteredFavouritedPlayedAndManaged() {
        compose.onNodeWithText("Live TV").performClick()
        waitFor("News")
        compose.onNodeWithText("News").performClick()
        waitFor("City Weather")
        assertEquals(listOf("City Weather", "World News 24"), shownChannels())

        // The last "Search" node is used, because the shell's own Search button also matches.
        compose.onAllNodesWithText("Search").onLast().performClick()
        // Input "weath" is a lower-case fragment, so the filter matches both part of a name and
        // names in a different case.
        compose.onNode(hasSetTextAction()).performTextInput("weath")
        waitFor("City Weather")
        assertEquals(listOf("City Weather"), shownChannels())

        // Only one channel is listed at this point, so exactly one "☆" exists; it becomes "★" once
        // the channel is a favourite.
        compose.onNodeWithText("☆").performClick()
        waitFor("★")
        compose.onNodeWithText("Favorites").performClick()
        waitFor("City Weather")
        assertEquals(listOf("City Weather"), shownChannels())

        compose.onNodeWithText("City Weather").performClick()
        // Calling waitForIdle inside the loop lets the player screen connect before the single
        // session's player is checked.
        compose.waitUntil(15_000) { compose.waitForIdle(); service.get().sessions.singleOrNull()?.player?.currentMediaItem != null }
        // The live URL has the form base/live/username/password/id.ts, here for channel 102.
        assertEquals("${xtream.url}/live/demo/demo-pass/102.ts", service.get().sessions.single().player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Back is sent through the activity's dispatcher.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Manage")
        compose.onNodeWithText("Manage").performClick()
        waitFor("Manage Live categories")
        assertTrue(compose.screenTexts().containsAll(listOf("News", "Sport", "Kids")))
    }

    @Test
    fun sportsShowsOnlyChannelsOfSportsCategories() {
        compose.onNodeWithText("Sports").performClick()
        waitFor("Sport")
        compose.onNodeWithText("All").performClick()
        waitFor("Sport Arena 1")
        // The result is sorted, so the check does not depend on the order the screen uses.
        assertEquals(listOf("Motor Sport Live", "Sport Arena 1"), shownChannels().sorted())
        assertFalse(compose.screenTexts().any { it == "News" || it == "Kids" })
    }

    @Test
    fun guideShowsProgrammesShiftedByEpgOffset() {
        waitFor("Family")
        compose.onNodeWithText("Family").performClick()
        // Two clicks on "+30 min" raise the offset from 0 to 30 and then to 60 minutes, each
        // confirmed by the label.
        compose.onNodeWithText("+30 min").performClick()
        waitFor("EPG offset 30 min")
        compose.onNodeWithText("+30 min").performClick()
        waitFor("EPG offset 60 min")
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Live TV").performClick()
        waitFor("News")
        compose.onNodeWithText("News").performClick()
        // The stand-in starts "Business Today" 30 minutes from the current minute; the offset adds 60.
        val format = SimpleDateFormat("h:mm a", Locale.getDefault())
        // The current time is cut down to the minute and then 90 minutes are added, 30 from the
        // server's schedule plus the 60-minute offset. For example, 10:17:45 becomes 10:17 and
        // then "11:47 AM Business Today".
        val shown = { nowMillis: Long -> format.format(Date(nowMillis / 60_000 * 60_000 + 90 * 60_000)) + " Business Today" }
        val before = shown(System.currentTimeMillis())
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Business Today", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val texts = compose.screenTexts()
        // The expected text is worked out both before and after the wait, so the test still passes
        // if a minute boundary falls during the wait.
        assertTrue(texts.toString(), before in texts || shown(System.currentTimeMillis()) in texts)
    }

    @Test
    fun classificationChosenByUserSurvivesNewContainer() {
        compose.onNodeWithText("Live TV").performClick()
        waitFor("Kids")
        compose.onNodeWithText("Classifications").performClick()
        waitFor("Channel classifications")
        // This finds the Kids row's position among the category rows and uses it to index the
        // SPORTS buttons, which requires one SPORTS button per row, in the same order.
        val row = compose.screenTexts().filter { it in listOf("News", "Sport", "Kids") }.indexOf("Kids")
        compose.onAllNodesWithText("SPORTS")[row].performClick()
        compose.onNodeWithText("Back").performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Kids").fetchSemanticsNodes().isEmpty() }
        assertTrue("Live TV Guide" in compose.screenTexts())
        // A new AppContainer reads the classifications from storage, so the user's choice must
        // have been persisted and not just kept in memory.
        val stored = runBlocking { AppContainer(ApplicationProvider.getApplicationContext()).liveClassificationRepository.classifications.first() }
        // The pairs are compared only by categoryId.
        assertEquals(mapOf("1" to "GENERAL", "2" to "SPORTS", "3" to "SPORTS"), stored.associate { it.categoryId to it.classification })
    }
}
