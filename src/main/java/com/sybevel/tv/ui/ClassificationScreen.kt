/*
 * Renders one row per live category: its name, then a button for each ChannelClassification. The
 * marked button is read from state.classifications, and the screen keeps no state of its own. A
 * press only reports the category id and the chosen value, so the new mark appears once the caller
 * has updated that map.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.domain.ChannelClassification

// Each live category with its classification marked; choosing another one sets it.
@Composable
fun ClassificationScreen(
    state: AppUiState,
    onSetClassification: (String, ChannelClassification) -> Unit,
    onBack: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        Text("Channel classifications", fontSize = 34.sp, fontWeight = FontWeight.Bold)
        NavButton("Back", onBack)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Items are keyed by category id, so ids must be unique within liveCategories, or the
            // LazyColumn throws on the duplicate key.
            items(state.liveCategories, key = { it.id }) { category ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // A fixed 260 dp name width keeps the buttons lined up in columns across rows,
                    // and long names wrap to at most two lines.
                    Text(category.name, Modifier.width(260.dp), maxLines = 2)
                    // Buttons follow enum declaration order. A category with no entry in
                    // classifications has no button marked, although LiveIntelligenceScreen treats
                    // it as GENERAL.
                    ChannelClassification.entries.forEach { classification ->
                        ModeButton(classification.name, state.classifications[category.id] == classification) {
                            // Pressing the button that is already marked sends the same value
                            // again.
                            onSetClassification(category.id, classification)
                        }
                    }
                }
            }
        }
    }
}
