package com.sybevel.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Card
import androidx.tv.material3.Text
import coil3.compose.AsyncImage

// Card content for FeatureCard: stacks an image, a darkening gradient and the title and subtitle.
@Composable
private fun ColumnScope.FeatureCardContent(imageUrl: String, focused: MutableState<Boolean>, title: String, subtitle: String) {
    Box(Modifier.fillMaxSize()) {
        // Reading focused.value here makes the image recompose when focus changes, lifting it from
        // 0.38 to 0.52 alpha while the card is focused.
        AsyncImage(imageUrl, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = if (focused.value) 0.52f else 0.38f)
        // The alpha bytes fall from 0xF2 (about 95%) to 0x33 (about 20%) left to right, so the
        // left side stays darkest behind the text anchored at BottomStart.
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xF20D0D10), Color(0xB30D0D10), Color(0x330D0D10)))))
        Column(Modifier.align(Alignment.BottomStart).padding(22.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Text(title, color = primaryText, fontSize = 27.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = muted, fontSize = 17.sp)
        }
    }
}

@Composable
private fun <T> PosterRow(title: String, items: List<T>, key: ((T) -> Any)?, name: (T) -> String, image: (T) -> String, onClick: (T) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(title, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // With a null key, items are keyed by position. A given key must be unique within
            // items, because LazyRow rejects duplicate keys.
            items(items, key = key) { item ->
                Card(onClick = { onClick(item) }, modifier = Modifier.width(230.dp)) {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        // The panel background fills the 135.dp slot while the image loads or if
                        // it fails.
                        AsyncImage(image(item), null, Modifier.height(135.dp).fillMaxWidth().background(panel), contentScale = ContentScale.Crop)
                        Text(name(item), modifier = Modifier.padding(horizontal = 14.dp), maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}
