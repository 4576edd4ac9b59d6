/*
 * This file holds the test helpers shared by the UI tests, together with the setup and shell/Now
 * tests. The XtreamApp rule starts XtreamStandIn on a free port and, unless user is null, saves
 * that user with the password "<user>-pass". Its playbackService binds FosPlaybackService and
 * keeps the binding so that after() can destroy it. The ComposeTestRule extensions poll for up to
 * 15 seconds and advance the main looper by 100 ms on each check, and marked reads a drawn pixel
 * to tell which shell button carries the accent colour. SetupTest checks how Connect reacts to
 * refused and accepted logins, and ShellAndNowTest covers the module buttons, route marking,
 * offline fallback and opening each row of the Now screen.
 */
package com.sybevel.tv.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.MainActivity
import com.sybevel.tv.data.repository.ProfileRepository
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.FosModule
import com.sybevel.tv.domain.PlaybackSource
import com.sybevel.tv.domain.ProviderCredentials
import com.sybevel.tv.playback.FosPlaybackService
import com.sybevel.tv.playback.bindPlaybackService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.xtream.XtreamStandIn

/** The Xtream stand-in; with [user], that account's credentials are saved before MainActivity starts. */
class XtreamApp(private val user: String? = "demo") : ExternalResource() {
    val xtream = XtreamStandIn()
    val container get() = ApplicationProvider.getApplicationContext<FosApplication>().container
    /**
     * This stays null unless playbackService is called, so after() destroys the service only when
     * one was bound.
     */
    private var playback: ServiceController<FosPlaybackService>? = null

    override fun before() {
        xtream.start(0)
        // The password is derived from the user name, so "demo" gets "demo-pass".
        user?.let { container.credentialStore.write(ProviderCredentials(xtream.url, it, "$it-pass")) }
    }

    override fun after() {
        playback?.destroy()
        xtream.stop()
    }

    /** Binds FosPlaybackService for PlayerScreen's MediaController, as the device would; gives its player once one is connected. */
    fun playbackService(): () -> Player? {
        val service = bindPlaybackService(container.context as Application).also { playback = it }.get()
        // The lambda looks up the first session's player each time it is called and returns null
        // until a session exists.
        return { service.sessions.firstOrNull()?.player }
    }
}

/** Waits, moving the main looper's clock on (debounces, player messages), until [condition] holds. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(15_000) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }

/**
 * fetchSemanticsNodes does not assert, so text that is not there gives false rather than an error.
 */
fun ComposeTestRule.shown(text: String, substring: Boolean = false) = onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitForText(text: String) = waitFor { shown(text) }

/**
 * A null player or a missing media item counts as not yet playing.
 */
fun ComposeTestRule.waitForPlaying(player: () -> Player?, mediaId: String) = waitFor { player()?.currentMediaItem?.mediaId == mediaId }

/** Scrolls the screen's list to [text]; open also selects it (as the remote's centre key does). */
fun ComposeTestRule.scrollTo(text: String) =
    onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).performScrollToNode(hasText(text)).let { onNodeWithText(text) }

/**
 * OnClick is invoked as a semantics action rather than as a touch, the way a remote's centre key
 * selects an item.
 */
fun ComposeTestRule.open(text: String) = scrollTo(text).performSemanticsAction(SemanticsActions.OnClick)

/**
 * onNode fails when more than one node matches, which is why CatalogFlowTest picks between the
 * shell's and the sidebar's buttons by index.
 */
fun ComposeTestRule.button(label: String) = onNode(hasText(label) and hasClickAction())

/** Whether the button [label] is drawn in the accent colour, as the shell marks the current route. */
fun AndroidComposeTestRule<*, *>.marked(label: String): Boolean {
    val bounds = button(label).fetchSemanticsNode().boundsInWindow
    val root = activity.window.decorView.rootView
    // Drawing the window into a bitmap relies on the NATIVE graphics mode that the test classes
    // request.
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    // The pixel is sampled half the button's height in from its left edge, at its vertical centre;
    // for example, left 40 and height 48 give x = 64. It must equal Accent exactly.
    return bitmap.getPixel((bounds.left + bounds.height / 2).toInt(), bounds.center.y.toInt()) == Accent.toArgb()
}

@RunWith(DeviceTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SetupTest {
    /**
     * With no user, no credentials are saved and the app opens on setup.
     */
    @get:Rule(order = 0) val app = XtreamApp(user = null)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun connectKeepsSetupOnProviderRefusalAndMovesToNowOnSuccess() {
        // The first three text fields are taken in order as server, username and password.
        val (server, username, password) = compose.onAllNodes(hasSetTextAction()).let { (0..2).map(it::get) }
        server.performTextReplacement(app.xtream.url)
        username.performTextReplacement("demo")
        // Connect stays disabled while the password field is empty.
        compose.button("Connect").assertIsNotEnabled()
        // Each pair is a password and the message expected for it; the "lapsed-pass" case also
        // switches the user to "lapsed". In both cases the setup header must still show
        // afterwards.
        listOf("wrong" to "The provider rejected the username or password.", "lapsed-pass" to "This provider subscription has expired.").forEach { (pass, message) ->
            if (pass == "lapsed-pass") username.performTextReplacement("lapsed")
            password.performTextReplacement(pass)
            compose.button("Connect").assertIsEnabled().performClick()
            compose.waitForText(message)
            compose.onNodeWithText("Connect an Xtream-compatible provider").assertExists()
        }
        username.performTextReplacement("demo")
        password.performTextReplacement("demo-pass")
        compose.button("Connect").performClick()
        compose.waitForText("The Long Road")
        compose.onNodeWithText("Saved catalog ready").assertExists()
        // After a successful connect, the setup screen and its Connect button are gone.
        assertFalse(compose.shown("Connect"))
    }
}

@RunWith(DeviceTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellAndNowTest {
    @get:Rule(order = 0) val app = XtreamApp()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun shellShowsEnabledModulesMarksRouteAndNavigates() {
        compose.waitForText("Family")
        listOf("Now", "Live TV", "Sports", "Movies", "Series", "Search").forEach { compose.button(it).assertExists() }
        assertTrue(compose.marked("Now"))
        // Switching off the Sports module on the default profile must remove its button from the
        // shell.
        runBlocking { app.container.profileRepository.setModule(ProfileRepository.DEFAULT_PROFILE_ID, FosModule.SPORTS, false) }
        compose.waitFor { !compose.shown("Sports") }
        compose.button("Movies").performClick()
        compose.waitForText("All Movies")
        assertTrue(compose.marked("Movies"))
        assertFalse(compose.marked("Now"))
        compose.button("Series").performClick()
        compose.waitForText("All Series")
        pressBack()
        // Back from Series returns to the Now screen, recognised by "More channels".
        compose.waitForText("More channels")
        compose.button("Family").performClick()
        compose.waitForText("Profiles")
    }

    @Test
    fun nowShowsRowsAndOpensThem() {
        compose.waitForText("The Long Road")
        val player = app.playbackService()
        runBlocking {
            app.container.libraryRepository.toggleFavorite(ContentType.LIVE, "102", "City Weather", null, false)
            app.container.libraryRepository.recordRecent(ContentType.LIVE, "101", "World News 24", null, "m3u8", "1")
            // Progress is saved as 60,000 ms out of 600,000 ms, and playback must later resume at
            // exactly 60,000 ms.
            app.container.playbackRepository.saveProgress(PlaybackSource("70101", ContentType.EPISODE, "Harbour Police - S01E01 - Arrival", ""), 60_000, 600_000)
        }
        compose.waitForText("Continue watching")
        // The port is kept so the server can be restarted at the same URL the app has stored.
        val port = app.xtream.url.substringAfterLast(':').toInt()
        app.xtream.stop()
        compose.button("Refresh").performClick()
        // scrollTo throws until the offline message exists, and runCatching turns that into false
        // while waiting.
        compose.waitFor { runCatching { compose.scrollTo("Offline. Showing saved content.") }.isSuccess }
        app.xtream.start(port)
        compose.button("Retry").performClick()
        compose.waitFor { !compose.shown("Offline", substring = true) }
        compose.open("Harbour Police - S01E01 - Arrival")
        compose.waitForPlaying(player, "EPISODE:70101")
        assertEquals(60_000, player()!!.currentPosition)
        pressBack()
        compose.open("World News 24")
        compose.waitForPlaying(player, "LIVE:101")
        pressBack()
        compose.open("City Weather")
        compose.waitForPlaying(player, "LIVE:102")
        pressBack()
        compose.open("Harbour Police")
        compose.waitForText("Season 1")
        pressBack()
        compose.open("More channels")
        // "More channels" opens Live TV, which the shell then marks as the current route.
        compose.waitFor { compose.marked("Live TV") }
    }
}
