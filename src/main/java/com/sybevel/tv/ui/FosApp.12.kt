package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.domain.ContentType

// Category settings screen: lists the categories of one content type and lets the user hide
// them or move them.
@Composable
fun CategorySettingsScreen(
    type: ContentType,
    state: AppUiState,
    onHidden: (String, Boolean) -> Unit,
    onMove: (String, Int) -> Unit
) {
    // Remembered so the same requester survives recomposition; it is attached only to the row at
    // index 0 below.
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    val categories = when (type) {
        ContentType.LIVE -> state.liveCategories
        ContentType.MOVIE -> state.movieCategories
        ContentType.SERIES -> state.seriesCategories
        // Episodes have no categories of their own, so this screen shows an empty list for them.
        ContentType.EPISODE -> emptyList()
    }
    Column(
        Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // For example, LIVE becomes "Live", giving "Manage Live categories".
        Text(
            "Manage ${type.name.lowercase().replaceFirstChar { it.uppercase() }} categories",
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "Hidden categories stay cached but do not appear in browsing, search, or Home.",
            color = muted
        )
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keying by id keeps each row's identity while rows are moved. Ids must be unique, as
            // LazyColumn rejects duplicate keys.
            items(
                categories,
                key = { it.id }
            ) { category ->
                val index = categories.indexOf(category)
                CategorySettingsItem(
                    category = category,
                    index = index,
                    categories = categories,
                    onHidden = { hidden -> onHidden(category.id, hidden) },
                    onMove = { delta -> onMove(category.id, delta) },
                    focusRequester = if (index == 0) initialFocus else null
                )
            }
        }
    }
}
