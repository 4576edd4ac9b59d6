package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.data.local.CategoryEntity

// Sidebar of the catalog screen: fixed menu entries, the visible categories and the manage button.
private fun LazyListScope.catalogSidebar(
    categories: List<CategoryEntity>,
    title: String,
    initialFocus: FocusRequester,
    contentFocus: FocusRequester,
    catalogModeState: MutableState<MenuMode>,
    onSelectCategory: (String?) -> Unit,
    selectedCategory: String?,
    onManage: () -> Unit,
) {
    // Delegating to the passed state makes mode changes in the click handlers visible to the
    // caller.
    var catalogMode by catalogModeState
    item {
        Text(title.uppercase(), modifier = Modifier.padding(10.dp), color = muted, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
    item {
        // The only entry bound to initialFocus.
        SidebarButton(
            label = "Favorites",
            selected = catalogMode == MenuMode.FAVORITES,
            modifier = Modifier.focusRequester(initialFocus),
            initialFocus = true,
            focusRequester = contentFocus,
            onClick = { catalogMode = MenuMode.FAVORITES; onSelectCategory(null) },
        )
    }
    // Each fixed entry clears the selected category, so a category row is highlighted only after
    // it was picked in ALL mode.
    item { SidebarButton("Trending", catalogMode == MenuMode.TRENDING, focusRequester = contentFocus, onClick = { catalogMode = MenuMode.TRENDING; onSelectCategory(null) }) }
    item { SidebarButton("All $title", catalogMode == MenuMode.ALL, focusRequester = contentFocus, onClick = { catalogMode = MenuMode.ALL; onSelectCategory(null) }) }
    item { SidebarButton("Search", catalogMode == MenuMode.SEARCH, focusRequester = contentFocus, onClick = { catalogMode = MenuMode.SEARCH; onSelectCategory(null) }) }
    item { HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = Color.White.copy(alpha = .06f)) }
    // Hidden categories get no sidebar row.
    val visible = categories.filter { !it.hidden }
    // Keys must be unique per id, since lazy lists reject duplicate keys. Selection compares by
    // name, so two visible categories sharing a name both show as selected.
    items(
        items = visible,
        key = { category -> category.id },
    ) { row ->
        SidebarButton(
            label = row.name,
            selected = catalogMode == MenuMode.ALL && selectedCategory == row.name,
            focusRequester = contentFocus,
            onClick = { catalogMode = MenuMode.ALL; onSelectCategory(row.name) },
        )
    }
    item {
        Spacer(Modifier.height(12.dp))
        SidebarButton("Manage categories", false, onClick = onManage)
    }
}

// Content of the catalog grid, one card per displayed entry.
private fun <T> LazyGridScope.catalogGrid(
    displayed: List<T>,
    key: (T) -> Any,
    name: (T) -> String,
    image: (T) -> String?,
    contentFocus: FocusRequester,
    onClick: (T) -> Unit,
) {
    // The key lambda must give a distinct value per entry, because lazy grids reject duplicate
    // keys.
    itemsIndexed(
        items = displayed,
        key = { _, item -> key(item) },
    ) { index, row ->
        MediaCard(
            title = name(row),
            subtitle = "",
            image = image(row),
            modifier = Modifier.catalogFocusOrder(index, displayed.size),
            focusRequester = contentFocus,
            onClick = { onClick(row) },
        )
    }
}
