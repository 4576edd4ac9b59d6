package com.sybevel.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.sybevel.tv.domain.Episode
import com.sybevel.tv.domain.Season
import com.sybevel.tv.domain.Series

@Composable
fun SeriesScreen(
    series: Series,
    seasons: List<Season>,
    favorite: Boolean,
    onFavorite: () -> Unit,
    onPlay: (Episode) -> Unit,
) {
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    Column(Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Top) {
            AsyncImage(series.posterUrl, series.name, Modifier.width(200.dp).height(290.dp).clip(RoundedCornerShape(10.dp)), contentScale = ContentScale.Crop)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(series.name, fontSize = 34.sp, fontWeight = FontWeight.Bold)
                // A null plot renders as empty text and keeps the layout unchanged.
                Text(series.plot ?: "", color = muted, maxLines = 6)
                // This button takes the initial focus, so the remote lands on the favorite toggle
                // first.
                Button(onFavorite, Modifier.focusRequester(initialFocus)) { Text(if (favorite) "Remove favorite" else "Add favorite") }
            }
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            seasons.forEach { season ->
                item { Text(season.name, fontSize = 24.sp, fontWeight = FontWeight.SemiBold) }
                // Keys must be unique across all seasons, not only within one, because every
                // season shares this single LazyColumn. Compose throws on a duplicate key.
                items(season.episodes, key = { it.id }) { episode ->
                    Surface(
                        onClick = { onPlay(episode) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                        colors = ClickableSurfaceDefaults.colors(containerColor = Color(0xFF20242B), focusedContainerColor = Color(0xFF2D6A68)),
                    ) {
                        // A null duration drops the suffix entirely. Otherwise it follows the
                        // title after two spaces.
                        Text("${episode.episodeNumber}. ${episode.title}${episode.durationInSeconds?.let { "  ${formatDuration(it)}" } ?: ""}", Modifier.padding(16.dp))
                    }
                }
            }
        }
    }
}

@Composable
fun PlayerScreen(episode: Episode) {
    // Keyed on episode.id, so switching episodes resets the state to playing instead of carrying
    // over a paused state.
    var playing by remember(episode.id) { mutableStateOf(true) }
    Box(Modifier.fillMaxSize().focusRequester(RequestInitialFocus()).background(Color.Black), contentAlignment = Alignment.Center) {
        Text(
            if (playing) "Mock playback: ${episode.title}" else "Paused: ${episode.title}",
            color = Color.White,
            modifier = Modifier.focusable().clickable { playing = !playing },
        )
    }
}

@Composable
fun SettingsScreen(resolution: Resolution, screensaver: Screensaver, onResolution: (Resolution) -> Unit, onScreensaver: (Screensaver) -> Unit) {
    Column(Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Settings", fontSize = 34.sp, fontWeight = FontWeight.Bold)
        Text("Preferred resolution")
        Resolution.entries.forEach { item ->
            Button(
                onClick = { onResolution(item) },
                modifier = Modifier.focusRequester(RequestInitialFocus()),
                colors = ButtonDefaults.colors(containerColor = if (item == resolution) accentSoft else Color(0xFF20242B), contentColor = Color.White),
            ) { Text(item.display) }
        }
        Text("Screensaver")
        Screensaver.entries.forEach { item ->
            Button(
                onClick = { onScreensaver(item) },
                modifier = Modifier.focusRequester(RequestInitialFocus()),
                colors = ButtonDefaults.colors(containerColor = if (item == screensaver) accentSoft else Color(0xFF20242B), contentColor = Color.White),
            ) { Text(item.name.lowercase().replace('_', ' ')) }
        }
    }
}

@Composable
fun AboutScreen(status: String) {
    Box(Modifier.fillMaxSize().focusRequester(RequestInitialFocus()), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("FOS", fontSize = 52.sp, fontWeight = FontWeight.Bold)
            Text("Android TV")
            Text("Server: $status", color = muted)
        }
    }
}

@Composable
private fun RequestInitialFocus(requester: FocusRequester) {
    // requestFocus throws if the requester is not yet attached to a focusable node; runCatching
    // turns that into a silent no-op so the screen still renders. The effect is keyed on the
    // requester, so it runs once per requester instance, not on every recomposition.
    LaunchedEffect(requester) { runCatching { requester.requestFocus() } }
}

/**
 * remember keeps one requester across recompositions, so each call site asks for focus only once.
 * Every call makes its own requester and its own request.
 */
@Composable private fun RequestInitialFocus() = remember { FocusRequester() }.also { RequestInitialFocus(it) }
/**
 * Example: 125 seconds gives "2:05". Minutes are not split into hours, so 3725 gives "62:05".
 */
private fun formatDuration(seconds: Int): String = "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"
