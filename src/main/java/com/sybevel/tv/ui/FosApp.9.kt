package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.Series

/**
 * Results appear only for a non-blank query, and each group is drawn only when it has entries.
 */
@Composable
fun SearchScreen(
    state: AppUiState,
    onQuery: (String) -> Unit,
    onSeries: (Series) -> Unit,
    onPlay: (ContentType, String, String, String?, String?, String?) -> Unit
) {
    // Remembered so the same requester stays attached to the input across recompositions and keeps
    // initial focus there.
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // Starts empty, so onQuery("") also runs once when the screen first appears; the text is not
    // kept once the screen leaves composition.
    var query by remember { mutableStateOf("") }
    // Re-run the search every time the typed query changes
    LaunchedEffect(query) { onQuery(query) }
    Column(Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        Text("Search", fontSize = 34.sp, fontWeight = FontWeight.Bold)
        TvInput("Title or channel", query, { query = it }, modifier = Modifier.focusRequester(initialFocus))
        // A blank query hides every result group, even if state still holds lists from an earlier
        // search.
        if (query.isNotBlank()) {
            if (state.searchMovies.isNotEmpty()) {
                PosterRow("Movies", state.searchMovies, { it.id }, { it.name }, { it.posterUrl }) {
                    onPlay(ContentType.MOVIE, it.id, it.name, it.streamExtension, it.posterUrl, it.categoryId)
                }
            }
            if (state.searchSeries.isNotEmpty()) {
                PosterRow("Series", state.searchSeries, { it.id }, { it.name }, { it.coverUrl }, onSeries)
            }
            if (state.searchChannels.isNotEmpty()) {
                CompactRow("Channels", state.searchChannels, { it.id }, { it.name }) {
                    onPlay(ContentType.LIVE, it.id, it.name, it.streamExtension, it.logoUrl, it.categoryId)
                }
            }
            if (state.searchPrograms.isNotEmpty()) {
                // A program whose channel is not in state.channels does nothing when clicked.
                CompactRow("Upcoming programs", state.searchPrograms, { it.id }, { it.title }) { program ->
                    // Programs play through the channel that airs them
                    state.channels.firstOrNull { it.id == program.channelId }?.let { channel ->
                        onPlay(ContentType.LIVE, channel.id, channel.name, channel.streamExtension, channel.logoUrl, channel.categoryId)
                    }
                }
            }
            if (state.searchEpisodes.isNotEmpty()) {
                CompactRow("Episodes", state.searchEpisodes, { it.id }, { it.name }) {
                    // Episodes carry no category, so null is passed.
                    onPlay(ContentType.EPISODE, it.id, it.name, it.streamExtension, it.imageUrl, null)
                }
            }
            if (state.searchMovies.isEmpty() && state.searchSeries.isEmpty() && state.searchChannels.isEmpty() &&
                state.searchPrograms.isEmpty() && state.searchEpisodes.isEmpty()
            ) {
                Text("No saved results", color = muted)
            }
        }
    }
}
