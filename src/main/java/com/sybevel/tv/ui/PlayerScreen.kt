/*
 * Plays one PlaybackSource full screen on TV through a MediaController that connects
 * asynchronously to FosPlaybackService. When the connection resolves, the controller is stored in
 * state, which loads the source at its resume position and shows a PlayerView with Zoom/Fit and
 * Retry buttons. A player listener turns errors into an on-screen banner and, for live sources,
 * may switch once to a ".ts" URL from compatibleLiveUrl. When the player leaves composition,
 * progress for non-live content is saved and published from the application scope.
 */
package com.sybevel.tv.ui

import android.content.ComponentName
import android.net.Uri
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.sybevel.tv.AppContainer
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.PlaybackSource
import com.sybevel.tv.playback.FosPlaybackService
import kotlinx.coroutines.launch

@Composable
fun PlayerScreen(
    source: PlaybackSource,
    container: AppContainer,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Remembered without keys, so one connection lives as long as this screen stays composed; the
    // DisposableEffect below releases it.
    val controllerFuture = remember {
        MediaController.Builder(
            context,
            SessionToken(
                context,
                ComponentName(context, FosPlaybackService::class.java),
            ),
        ).buildAsync()
    }
    var controller by remember { mutableStateOf<MediaController?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var resizeMode by remember { mutableIntStateOf(AspectRatioFrameLayout.RESIZE_MODE_FIT) }
    // Keyed on source.url, so a new source starts with the one-shot live fallback still available.
    var liveCompatibleFallbackAttempted by remember(source.url) { mutableStateOf(false) }

    DisposableEffect(controllerFuture) {
        controllerFuture.addListener(
            {
                // The listener runs on the main executor only after the future completes, so get()
                // returns at once and the state writes happen on the main thread; a failed
                // connection leaves controller null and stores the exception message in error.
                runCatching { controllerFuture.get() }
                    .onSuccess { controller = it }
                    .onFailure { error = it.message }
            },
            ContextCompat.getMainExecutor(context),
        )
        // releaseFuture cancels a pending connection or releases a connected controller, so
        // leaving early does not leak the session binding.
        onDispose { MediaController.releaseFuture(controllerFuture) }
    }
    // Reruns when the controller first arrives or the URL changes; while controller is null
    // nothing is loaded.
    LaunchedEffect(controller, source.url) {
        controller?.let { player ->
            val metadata = MediaMetadata.Builder()
                .setTitle(source.title)
                .apply { source.imageUrl?.let { setArtworkUri(Uri.parse(it)) } }
                .build()
            // The media id joins content type and content id with a colon.
            val item = MediaItem.Builder()
                .setMediaId("${source.contentType}:${source.contentId}")
                .setUri(source.url)
                .setMediaMetadata(metadata)
                .build()
            // Replaces whatever item the session held and seeks to the saved position before
            // prepare.
            player.setMediaItem(item, source.resumePositionMillis)
            player.prepare()
            player.playWhenReady = true
        }
    }

    // Progress is saved as the player leaves composition (onDispose below), Back included.
    BackHandler { onBack() }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
        // Until the controller exists, the elvis branch shows only the connecting text.
        controller?.let { player ->
            AndroidView(
                factory = { viewContext ->
                    PlayerView(viewContext).apply {
                        this.player = player
                        useController = true
                        controllerAutoShow = true
                        controllerShowTimeoutMs = 5_000
                        // The factory reads resizeMode only once, at view creation; later toggles
                        // reach the view through the update lambda.
                        this.resizeMode = resizeMode
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        // Takes focus so D-pad input reaches the player controls.
                        requestFocus()
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = {
                    it.player = player
                    it.resizeMode = resizeMode
                },
            )
            // Keyed on source.url too, so the listener's fallback uses the current source.
            DisposableEffect(player, source.url) {
                val listener = object : Player.Listener {
                    override fun onPlayerError(playbackError: PlaybackException) {
                        // The flag is read at error time; because it is set before the retry, a
                        // second failure falls to the else branch.
                        val compatibleUrl = compatibleLiveUrl(
                            source = source,
                            alreadyAttempted = liveCompatibleFallbackAttempted,
                            errorCode = playbackError.errorCode,
                        )
                        if (compatibleUrl != null) {
                            liveCompatibleFallbackAttempted = true
                            error = "Trying compatible live stream..."
                            // The fallback item carries no metadata or resume position, so it
                            // starts at the default position.
                            player.setMediaItem(MediaItem.fromUri(compatibleUrl))
                            player.prepare()
                            player.playWhenReady = true
                        } else {
                            // With no fallback, the banner shows the Media3 error code name.
                            error = playbackError.errorCodeName
                        }
                    }
                }
                player.addListener(listener)
                onDispose {
                    player.removeListener(listener)
                    // Live streams are skipped, so only on-demand content gets saved progress and
                    // Watch Next updates.
                    if (source.contentType != ContentType.LIVE) {
                        // Runs in applicationScope, as this screen's scope is cancelled as it
                        // leaves composition.
                        val position = player.currentPosition
                        val duration = player.duration
                        // Inside the coroutine, saveProgress finishes before publish starts.
                        container.applicationScope.launch {
                            container.playbackRepository.saveProgress(source, position, duration)
                            container.watchNextPublisher.publish(source, position, duration)
                        }
                    }
                }
            }
            Row(
                modifier = Modifier.align(Alignment.TopEnd).padding(18.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Switches between FIT and ZOOM; any other value would become FIT.
                Button(
                    onClick = {
                        resizeMode = if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        } else {
                            AspectRatioFrameLayout.RESIZE_MODE_FIT
                        }
                    },
                ) {
                    Text(
                        if (resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                            "Zoom"
                        } else {
                            "Fit"
                        },
                    )
                }
                // prepare() restarts the current item after an error, and play() resumes it.
                Button(
                    onClick = {
                        player.prepare()
                        player.play()
                    },
                ) {
                    Text("Retry")
                }
            }
        } ?: Text("Connecting player...", modifier = Modifier.align(Alignment.Center), color = Color.White)
        // The banner shows both real errors and the fallback notice, because both are written to
        // the same state.
        error?.let {
            Text(
                "Playback issue: $it",
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(24.dp)
                    .background(Color(0xCC3A2025))
                    .padding(14.dp),
                color = Color.White,
            )
        }
    }
}

// Returns a one-time ".ts" variant of a live ".m3u8" URL for error code 3002, or null.
fun compatibleLiveUrl(
    source: PlaybackSource,
    alreadyAttempted: Boolean,
    errorCode: Int,
): String? {
    // A fallback is offered only once, only for live content, and only for a malformed-manifest
    // parse error.
    if (alreadyAttempted ||
        source.contentType != ContentType.LIVE ||
        errorCode != PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED
    ) {
        return null
    }
    val path = source.url.substringBefore('?')
    // A URL that mentions .m3u8 only in its query has a path without that ending, so it is
    // rejected here.
    if (!path.endsWith(".m3u8", ignoreCase = true)) return null
    return source.url.replace(Regex("""\.m3u8(?=\?|$)""", RegexOption.IGNORE_CASE), ".ts")
}
