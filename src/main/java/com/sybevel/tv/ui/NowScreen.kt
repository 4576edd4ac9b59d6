/*
 * Builds the home list from AppUiState in a fixed order. First comes the sync summary with Refresh
 * and More channels. Then continue watching, recent live channels and favorites, each capped at 12
 * items and left out when empty. The movie and series rows follow, and an error panel comes last.
 * Taps pass the tapped item unchanged to the matching callback.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sybevel.tv.data.local.FavoriteEntity
import com.sybevel.tv.data.local.ProgressEntity
import com.sybevel.tv.data.local.RecentActivityEntity
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Series

// HomeScreen's sections under the shell: the shell takes over its navigation buttons and cards.
@Composable
fun NowScreen(
    state: AppUiState,
    onRefresh: () -> Unit,
    onResume: (ProgressEntity) -> Unit,
    onRetryRecent: (RecentActivityEntity) -> Unit,
    onOpenFavorite: (FavoriteEntity) -> Unit,
    onOpenMovie: (Movie) -> Unit,
    onOpenSeries: (Series) -> Unit,
    onOpenMoreChannels: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                SyncSummary(state)
                NavButton("Refresh", onRefresh)
                NavButton("More channels", onOpenMoreChannels)
            }
        }
        if (state.continueWatching.isNotEmpty()) {
            // The key lambda joins contentType and contentId, so the same id under two content
            // types gives two different keys.
            item { PosterRow("Continue watching", state.continueWatching.take(12), { it.contentType + ":" + it.contentId }, { it.title }, { it.imageUrl }, onResume) }
        }
        // Only recents whose contentType is exactly "LIVE" appear here. Because of that filter,
        // contentId alone is used as their key.
        val recentChannels = state.recentActivity.filter { it.contentType == "LIVE" }
        if (recentChannels.isNotEmpty()) {
            item { CompactRow("Recent channels", recentChannels.take(12), { it.contentId }, { it.title }, onRetryRecent) }
        }
        if (state.favorites.isNotEmpty()) {
            item { PosterRow("Favorites", state.favorites.take(12), { it.contentType + ":" + it.contentId }, { it.title }, { it.imageUrl }, onOpenFavorite) }
        }
        // Each non-empty map entry becomes one row titled by its key. The "movie-row-" and
        // "series-row-" prefixes keep the item keys apart when a movie row and a series row share
        // a title.
        state.homeMovieRows.forEach { (key, value) ->
            if (value.isNotEmpty()) item(key = "movie-row-$key") { PosterRow(key, value, { it.id }, { it.name }, { it.posterUrl }, onOpenMovie) }
        }
        state.homeSeriesRows.forEach { (key, value) ->
            if (value.isNotEmpty()) item(key = "series-row-$key") { PosterRow(key, value, { it.id }, { it.name }, { it.posterUrl }, onOpenSeries) }
        }
        // The error panel's Retry reuses onRefresh, the same action as the Refresh button.
        state.error?.let { item { StatusPanel(it, "Retry", onRefresh, true) } }
    }
}
