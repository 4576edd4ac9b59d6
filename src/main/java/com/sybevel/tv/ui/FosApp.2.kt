package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.data.local.FavoriteEntity
import com.sybevel.tv.data.local.ProgressEntity
import com.sybevel.tv.data.local.RecentActivityEntity

@Composable
fun HomeScreen(
    state: AppUiState,
    onNavigate: (String) -> Unit,
    onRefresh: () -> Unit,
    onResume: (ProgressEntity) -> Unit,
    onFavorite: (FavoriteEntity) -> Unit,
    onRecentChannel: (RecentActivityEntity) -> Unit
) {
    // Remembered so the same requester survives recomposition. It is attached to the Live TV card,
    // so that card gets the initial focus.
    val focus = remember { FocusRequester() }
    RequestInitialFocus(focus)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("FOS Reloaded", fontSize = 36.sp, fontWeight = FontWeight.Bold)
                    Text("Your television, minus the friction", color = muted)
                    SyncSummary(state)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    NavButton("Refresh") { onRefresh() }
                    NavButton("Search") { onNavigate("search") }
                    NavButton("Settings") { onNavigate("settings") }
                }
            }
        }
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.Top) {
                FeatureCard("Live TV", "Browse live channels", state.channels.firstNotNullOfOrNull { it.logoUrl }, Modifier.weight(1f).testTag("home-live").focusRequester(focus)) { onNavigate("live") }
                // Any movie's backdrop wins over every poster. Posters are used only when no movie
                // has a backdrop, and the image is null for an empty library.
                FeatureCard("Movies", "Browse movie library", state.movies.firstNotNullOfOrNull { it.backdropUrl } ?: state.movies.firstNotNullOfOrNull { it.posterUrl }, Modifier.weight(1f).testTag("home-movies")) { onNavigate("movies") }
                FeatureCard("Series", "Browse series library", state.series.firstNotNullOfOrNull { it.backdropUrl } ?: state.series.firstNotNullOfOrNull { it.posterUrl }, Modifier.weight(1f).testTag("home-series")) { onNavigate("series") }
            }
        }
        // Empty sections are skipped entirely rather than shown as empty rows. Each section shows
        // at most 12 items.
        if (state.continueWatching.isNotEmpty()) {
            item { PosterRow("Continue watching", state.continueWatching.take(12), { it.contentId }, { it.title }, { it.imageUrl }, onResume) }
        }
        // Exact, case-sensitive match. Only "LIVE" entries count as channels.
        val recentChannels = state.recentActivity.filter { it.contentType == "LIVE" }
        if (recentChannels.isNotEmpty()) {
            item { CompactRow("Recent channels", recentChannels.take(12), { it.contentId }, { it.title }, onRecentChannel) }
        }
        if (state.favorites.isNotEmpty()) {
            // Type plus id forms the key, so a channel and a movie sharing an id stay distinct.
            item { PosterRow("Favorites", state.favorites.take(12), { it.contentType + ":" + it.contentId }, { it.title }, { it.imageUrl }, onFavorite) }
        }
        state.homeMovieRows.forEach { (key, value) ->
            if (value.isNotEmpty()) {
                // Prefixed keys keep a movie row and a series row with the same map key from
                // colliding, since LazyColumn keys must be unique.
                item(key = "movie-row-$key") {
                    HomeScreenMovieRow(key, value, onNavigate)
                }
            }
        }
        state.homeSeriesRows.forEach { (key, value) ->
            if (value.isNotEmpty()) {
                item(key = "series-row-$key") {
                    HomeScreenSeriesRow(key, value, onNavigate)
                }
            }
        }
        // The error panel comes last, under any content already loaded. Retry reuses the refresh
        // callback.
        state.error?.let { item { StatusPanel(it, "Retry", onRefresh, true) } }
    }
}
