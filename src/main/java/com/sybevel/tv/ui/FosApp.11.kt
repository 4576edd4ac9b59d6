package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import com.sybevel.tv.data.local.CategoryEntity

private enum class MenuMode {
    TRENDING, ALL, FAVORITES, SEARCH
}

@Composable
private fun MenuBar(
    mode: MenuMode,
    categories: List<CategoryEntity>,
    selected: String,
    showTrending: Boolean = true,
    initialFocus: FocusRequester? = null,
    onMode: (MenuMode) -> Unit,
    onCategory: (String) -> Unit,
    onManage: () -> Unit
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            // Only the Favorites button takes the focus requester, so a caller's initial focus
            // lands on the first item; with no requester it gets a plain Modifier.
            val mod = if (initialFocus != null) Modifier.focusRequester(initialFocus) else Modifier
            ModeButton("Favorites", mode == MenuMode.FAVORITES, mod) { onMode(MenuMode.FAVORITES) }
        }
        // When showTrending is false the button is left out, even if mode is TRENDING.
        if (showTrending) item { ModeButton("Trending", mode == MenuMode.TRENDING) { onMode(MenuMode.TRENDING) } }
        item { ModeButton("All", mode == MenuMode.ALL) { onMode(MenuMode.ALL) } }
        item { ModeButton("Search", mode == MenuMode.SEARCH) { onMode(MenuMode.SEARCH) } }
        item { Button(onClick = onManage) { Text("Manage") } }
        // Hidden categories are left out of the menu
        items(categories.filterNot { it.hidden }, key = { it.id }) { category ->
            val isSelected = mode == MenuMode.ALL && selected == category.name
            // A category is highlighted only in ALL mode when its name equals selected, so a stale
            // selected value shows nothing in other modes.
            ModeButton(category.name, isSelected) { onCategory(category.name) }
        }
    }
}

@Composable
private fun ModeButton(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Selected buttons swap to accent and background colors; others keep the defaults.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = if (selected) ButtonDefaults.colors(containerColor = accent, contentColor = background) else ButtonDefaults.colors()
    ) { Text(label, maxLines = 1) }
}
