package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.sybevel.tv.domain.Movie

// Movie details screen: poster, title, facts, plot and action buttons.
// The shown movie is refreshed once per movie id through onRefresh.
@Composable
fun MovieDetailsScreen(
    movie: Movie,
    favorite: Boolean,
    onFavorite: () -> Unit,
    onRefresh: ((Movie) -> Unit) -> Unit,
    onPlay: () -> Unit,
) {
    // Remembered so that focus request and Play button share one requester across recompositions.
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // Keyed on movie.id, so a new id resets the state to the passed movie, while a new Movie
    // object with the same id keeps the refreshed copy.
    val detail = remember(movie.id) { mutableStateOf(movie) }
    // Runs once per movie id and is cancelled and restarted when the id changes; the callback
    // writes into the state remembered for that same id.
    LaunchedEffect(movie.id) {
        onRefresh { updated ->
            updateDetail(detail, updated)
        }
    }
    Row(
        modifier = Modifier.fillMaxSize().padding(64.dp),
        horizontalArrangement = Arrangement.spacedBy(36.dp),
        verticalAlignment = Alignment.Top,
    ) {
        AsyncImage(
            model = detailOf(detail).posterUrl,
            contentDescription = detailOf(detail).name,
            modifier = Modifier.width(280.dp).height(410.dp).clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
        )
        // Takes the width left after the 280dp poster and the 36dp gap.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(detailOf(detail).name, fontSize = 42.sp, fontWeight = FontWeight.Bold)
            Row(
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.Top,
            ) {
                detailOf(detail).year?.let { Text(it.toString(), color = muted) }
                detailOf(detail).rating?.let { Text("Rating $it", color = muted) }
            }
            // A missing plot shows as empty text.
            Text(
                detailOf(detail).plot ?: "",
                color = muted,
                fontSize = 18.sp,
                maxLines = 10,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The requester handed to RequestInitialFocus is attached here, so Play is the
                // focus target.
                Button(onClick = onPlay, modifier = Modifier.focusRequester(initialFocus)) {
                    PlayLabel()
                }
                Button(onClick = onFavorite) {
                    Text(if (favorite) "Remove favorite" else "Add favorite")
                }
            }
        }
    }
}
