/*
 * Draws one category row in a lazy settings list: a full-width 70 dp card whose click flips the
 * category's hidden state, holding the name, a Hidden/Visible label and Up/Down buttons.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.Text
import com.sybevel.tv.data.local.CategoryEntity

@Composable
internal fun LazyItemScope.CategorySettingsItem(
    items: List<CategoryEntity>,
    index: Int,
    onToggleHidden: (String, Boolean) -> Unit,
    onMoveCategory: (String, Int) -> Unit,
    initialFocusRequester: FocusRequester,
    categories: List<CategoryEntity>
) {
    // The row's category is read by position, so index must lie within items or this throws.
    val category = items[index]
    // A click passes the opposite of the current flag; for example, a hidden category calls
    // onToggleHidden(id, false).
    FocusCard(
        onClick = { onToggleHidden(category.id, !category.hidden) },
        modifier = Modifier
            .fillMaxWidth()
            .height(70.dp)
            .then(
                if (category == categories.firstOrNull()) {
                    // Only a row equal to the first entry of categories gets the initial focus
                    // requester; an empty categories list yields null, so no row gets it.
                    Modifier.focusRequester(initialFocusRequester)
                } else {
                    Modifier
                }
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 lets the name take the spare width and pushes the label and buttons to the
            // end.
            Text(category.name, modifier = Modifier.weight(1f), color = if (category.hidden) muted else Color.White)
            Text(if (category.hidden) "Hidden" else "Visible", color = if (category.hidden) Color(0xffffcc80) else accent)
            // Up asks for an offset of -1 and Down for +1; applying the offset is left to
            // onMoveCategory.
            Button(onClick = { onMoveCategory(category.id, -1) }) { Text("Up") }
            Button(onClick = { onMoveCategory(category.id, 1) }) { Text("Down") }
        }
    }
}
