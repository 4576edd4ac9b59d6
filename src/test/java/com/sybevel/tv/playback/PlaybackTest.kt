// Test: playback through MainActivity against the Xtream stand-in, the service bound and the TV
// provider played by DeviceStandIns.kt.
package com.sybevel.tv.playback

import android.media.tv.TvContract
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.SilenceMediaSource
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso.pressBack
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.MainActivity
import com.sybevel.tv.domain.ProviderCredentials
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import stubs.xtream.XtreamStandIn

/**
 * Before the activity launches, the RuleChain starts the XtreamStandIn server, writes credentials,
 * binds FosPlaybackService and registers TvProviderStandIn under TvContract.AUTHORITY. Each test
 * then drives the UI and inspects the session's player and the provider's rows.
 */
@RunWith(DeviceTestRunner::class)
class PlaybackTest {
    private val xtream = XtreamStandIn()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Both fields are lateinit because they are set in the rule's before(), after the test object
     * is built.
     */
    private lateinit var service: ServiceController<FosPlaybackService>
    private lateinit var tvProvider: TvProviderStandIn

    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            val app = ApplicationProvider.getApplicationContext<FosApplication>()
            xtream.start(0)
            app.container.credentialStore.write(ProviderCredentials(xtream.url, "demo", "demo-pass"))
            service = bindPlaybackService(app)
            // Registered under the TV provider's authority, so the app's Watch Next inserts and
            // updates land in tvProvider.rows.
            tvProvider = Robolectric.setupContentProvider(TvProviderStandIn::class.java, TvContract.AUTHORITY)
        }
        override fun after() {
            service.destroy()
            xtream.stop()
        }
    }).around(compose)

    /**
     * Read on every use, because the service may not have a session yet; single() then throws, and
     * until absorbs that through runCatching.
     */
    private val player get() = service.get().sessions.single().player
    /**
     * This is null while no media item is set, so a comparison with a URL is simply false.
     */
    private fun uri() = player.currentMediaItem?.localConfiguration?.uri?.toString()

    /** Waits until [condition] holds, letting the main looper carry the session's messages meanwhile. */
    private fun until(condition: () -> Boolean) = compose.waitUntil(15_000) { compose.waitForIdle(); runCatching(condition).getOrDefault(false) }

    private fun click(text: String) {
        // Matching on text alone could hit a plain label, so the node must also be clickable, and
        // the first match is clicked.
        until { compose.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    /** Nothing decodes the movie here: silence of its length (1:52:00) takes its place, held at [positionMillis]. */
    private fun holdMovieAt(positionMillis: Long) {
        (player as ExoPlayer).setMediaSource(SilenceMediaSource(6_720_000_000L))
        // Pausing before seekTo and prepare keeps the position at positionMillis instead of
        // letting it run on.
        player.pause()
        player.seekTo(positionMillis)
        player.prepare()
        // SilenceMediaSource takes microseconds and player.duration reports milliseconds:
        // 6_720_000_000 µs is 6_720_000 ms, so this wait ends once the new source is prepared.
        until { player.duration == 6_720_000L }
    }

    @Test
    fun movieBackKeepsProgressAndWatchNextAndReopensAtSavedPosition() {
        val movieUrl = "${xtream.url}/movie/demo/demo-pass/501.mp4"
        // Each step waits for its clickable node first: Movies, then the Action Movies category,
        // then the title, then Play.
        listOf("Movies", "Action Movies", "The Long Road", "Play").forEach(::click)
        until { uri() == movieUrl }
        // A movie with no saved progress starts at position 0.
        assertEquals(0L, player.currentPosition)

        holdMovieAt(45_000)
        // Backing out of playback is what saves the 45 s position and publishes the Watch Next row
        // that the next wait expects.
        repeat(3) { pressBack() }
        until { compose.onAllNodesWithText("Continue watching").fetchSemanticsNodes().isNotEmpty() && tvProvider.rows.isNotEmpty() }
        // Exactly one Watch Next row exists, and it carries the movie's title.
        assertEquals(listOf("The Long Road"), tvProvider.rows.map { it.getAsString(TvContract.WatchNextPrograms.COLUMN_TITLE) })

        click("The Long Road")
        until { uri() == movieUrl }
        // Reopened, playback resumes at the 45 000 ms left before.
        assertEquals(45_000L, player.currentPosition)

        // Leaving again at 60 s updates the title's Watch Next row instead of adding one.
        holdMovieAt(60_000)
        pressBack()
        // rows.last() reads the single existing row, so the wait ends when its stored position
        // reaches 60 000.
        until { tvProvider.rows.last().getAsInteger(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS) == 60_000 }
        assertEquals(1, tvProvider.rows.size)
    }

    @Test
    fun liveM3u8FailingAsMalformedPlaylistIsRetriedOnceAsTs() {
        val live = "${xtream.url}/live/demo/demo-pass/101"
        listOf("Live TV", "News", "World News 24").forEach(::click)
        // The channel first opens with its m3u8 URL.
        until { uri() == "$live.m3u8" }
        // A source the stand-in serves malformed: another channel's transport stream read as an HLS playlist (3002).
        val malformed = MediaItem.Builder().setUri("${xtream.url}/live/demo/demo-pass/102.ts").setMimeType(MimeTypes.APPLICATION_M3U8).build()
        player.setMediaItem(malformed)
        player.prepare()
        // After this first failure the app replaces the current item with channel 101's .ts URL.
        until { uri() == "$live.ts" }

        player.setMediaItem(malformed)
        player.prepare()
        // The same failure a second time is not retried; instead an error label with the player's
        // error code name appears.
        until { compose.onAllNodesWithText("Playback issue: ERROR_CODE_PARSING_MANIFEST_MALFORMED").fetchSemanticsNodes().isNotEmpty() }
        // The malformed item is still the current one, so no second switch took place.
        assertEquals(malformed, player.currentMediaItem)
    }
}
