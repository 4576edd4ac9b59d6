package com.sybevel.tv.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.sybevel.tv.domain.SyncPhase

@Composable
private fun SyncSummary(state: AppUiState) {
    val failed = state.syncStates.count { it.phase == SyncPhase.FAILED }
    // Refreshing wins over failures: with two failed sections mid-refresh the text still says
    // refreshing, but the colour below stays amber.
    val text = when {
        state.isRefreshing -> "Refreshing saved catalog..."
        // With failed = 2 this reads "Showing saved data - 2 section(s) need retry".
        failed > 0 -> "Showing saved data - $failed section(s) need retry"
        else -> "Saved catalog ready"
    }
    Text(text, color = if (failed > 0) Color(0xFFFFCC80) else muted, fontSize = 13.sp)
}

@Composable
private fun NavButton(label: String, onClick: () -> Unit) {
    Button(onClick = onClick) { Text(label) }
}

@Composable
private fun FeatureCard(
    title: String,
    subtitle: String,
    imageUrl: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Set by onFocusChanged below and read by the border, so the ring width and colour follow
    // focus.
    var focused by remember { mutableStateOf(false) }
    // The card's own focus scale and border are turned off, so the border drawn here is the only
    // focus cue and the 156dp height never grows on focus.
    Card(
        onClick = onClick,
        modifier = modifier
            .height(156.dp)
            .onFocusChanged { focused = it.isFocused }
            .border(
                width = if (focused) 3.dp else 1.dp,
                color = if (focused) accent else Color(0xFF34343E),
                shape = RoundedCornerShape(12.dp)
            ),
        colors = CardDefaults.colors(containerColor = panel, focusedContainerColor = elevatedPanel),
        scale = CardDefaults.scale(focusedScale = 1f, pressedScale = 1f),
        border = CardDefaults.border(focusedBorder = Border.None, pressedBorder = Border.None)
    ) {
        Row(Modifier.fillMaxSize()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.width(108.dp).fillMaxHeight()
            )
            // The image keeps a fixed 108dp width and this column takes the rest of the row.
            Column(
                modifier = Modifier.weight(1f).padding(14.dp),
                verticalArrangement = Arrangement.Center
            ) {
                // Title and subtitle are capped at 2 and 3 lines inside the fixed card height.
                Text(title, color = textColor, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                Spacer(Modifier.height(10.dp))
                Text(subtitle, color = muted, fontSize = 12.sp, maxLines = 3)
            }
        }
    }
}
