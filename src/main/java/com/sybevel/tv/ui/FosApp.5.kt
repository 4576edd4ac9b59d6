package com.sybevel.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil3.compose.AsyncImage

// FocusCard is declared elsewhere in the same file and is only called here:
//   fun FocusCard(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit)

@Composable
private fun <T> CompactRow(
    title: String,
    items: List<T>,
    key: ((T) -> Any)?,
    name: (T) -> String,
    onClick: (T) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(title, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // A null key falls back to position keys; otherwise each key must be unique within the
            // row, since LazyRow rejects duplicates.
            items(items, key = key) { item ->
                FocusCard(onClick = { onClick(item) }, modifier = Modifier.width(128.dp)) {
                    Text(name(item), color = secondaryText)
                }
            }
        }
    }
}

@Composable
private fun PosterCard(title: String, imageUrl: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    FocusCard(onClick = onClick, modifier = modifier.width(170.dp).height(250.dp)) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Crop fills the whole 170 by 250 card and trims the edges of images with another
            // aspect ratio; the title doubles as the content description.
            AsyncImage(imageUrl, title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            // Declared after the image so it draws on top of it, anchored to the bottom edge.
            Box(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color(0xE60D0D10))
                    .padding(10.dp),
            ) {
                // Two lines at most keep the overlay from covering more of the poster.
                Text(title, color = primaryText, fontSize = 15.sp, maxLines = 2)
            }
        }
    }
}
