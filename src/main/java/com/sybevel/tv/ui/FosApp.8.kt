package com.sybevel.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.domain.Channel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun LiveScreen(
    state: AppUiState,
    onSelectCategory: (String?) -> Unit,
    onManage: () -> Unit,
    onVisibleChannels: (List<String>, Boolean) -> Unit,
    onFavorite: (Channel) -> Unit,
    onPlay: (Channel) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    RequestInitialFocus(focusRequester)
    // Guide starts at the current half hour and spans eight half-hour slots.
    val baseTime = remember { System.currentTimeMillis().let { it - it % 1_800_000L } }
    // 8 × 30 min = 14,400,000 ms, so the window is four hours. For example, opened at 10:47, it
    // covers 10:30 to 14:30.
    val visibleEnd = baseTime + 8 * 30 * 60 * 1000L
    val timeFormat = remember { SimpleDateFormat("h:mm a", Locale.getDefault()) }
    val listState = rememberLazyListState()
    var menuMode by rememberSaveable { mutableStateOf(MenuMode.FAVORITES) }
    var search by rememberSaveable { mutableStateOf("") }
    val visibleChannels = when (menuMode) {
        MenuMode.FAVORITES -> state.favoriteChannels
        // A blank query shows no channels rather than all of them. Matching ignores case.
        MenuMode.SEARCH -> if (search.isBlank()) emptyList() else state.channels.filter { it.name.contains(search, true) }
        else -> state.channels
    }
    // Keeps only programs that overlap the window, keyed by channel id. baseTime is remembered, so
    // the window stays fixed while the screen lives.
    val programsByChannel = remember(state.programs) {
        state.programs.filter { it.endsAtMillis > baseTime && it.startsAtMillis < visibleEnd }
            .groupBy { it.channelId }
    }
    // Jumps back to the top when the mode or category changes, but not when the search text
    // changes.
    LaunchedEffect(menuMode, state.selectedLiveCategory) { listState.scrollToItem(0) }
    LaunchedEffect(listState, visibleChannels) {
        // The flow restarts whenever visibleChannels changes, so the collector never reads a stale
        // list. distinctUntilChanged reports only when the first index or visible count changes.
        // One extra row past the visible count is included. For example, first = 10 and size = 5
        // on a 15-item list sends rows 10 to 14 and true for reaching the end.
        snapshotFlow { listState.firstVisibleItemIndex to listState.layoutInfo.visibleItemsInfo.size }
            .distinctUntilChanged()
            .collect { (first, size) ->
                onVisibleChannels(
                    visibleChannels.drop(first).take((size + 1).coerceAtLeast(0))
                        .map { it.nativeStreamId.toString() },
                    first + size >= visibleChannels.size,
                )
            }
    }
    Column(
        Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Live TV Guide", fontSize = 30.sp, fontWeight = FontWeight.Bold)
        MenuBar(menuMode, state.liveCategories, state.selectedLiveCategory, false, focusRequester,
            onSelect = {
                menuMode = it
                if (it == MenuMode.ALL || it == MenuMode.SEARCH) onSelectCategory(null)
            },
            onCategory = { category -> menuMode = MenuMode.CATEGORY; onSelectCategory(category) },
            onManage = onManage,
        )
        if (menuMode == MenuMode.SEARCH) {
            TvInput("Search channels", search, { search = it })
        }
        if (visibleChannels.isEmpty()) {
            Box(Modifier.fillMaxWidth().background(panel, RoundedCornerShape(10.dp)).padding(20.dp)) {
                Text(
                    if (menuMode == MenuMode.FAVORITES) {
                        "No favorite channels yet. Open All or a category and select the star beside a channel."
                    } else "No matching channels.",
                    color = muted,
                )
            }
        } else {
            Row(Modifier.padding(start = 274.dp)) {
                repeat(8) { index -> Text(timeFormat.format(Date(baseTime + index * 30 * 60 * 1000L)), Modifier.width(140.dp), color = muted) }
            }
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Keys must be unique. LazyColumn rejects duplicate nativeStreamId values.
                items(visibleChannels, key = { it.nativeStreamId }) { channel ->
                    ChannelRow(channel, programsByChannel[channel.nativeStreamId].orEmpty(),
                        timeFormat, state.favoriteChannelIds.contains(channel.nativeStreamId),
                        { onPlay(channel) }, { onFavorite(channel) })
                }
            }
        }
    }
}
