/*
 * Composable column content for one item that shows the item's computed name as text, padded 16 dp
 * on every side and limited to two lines.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

private class CompactRowLabel(
    private val name: (Any) -> String,
    private val item: Any
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The name function runs again on each recomposition rather than being cached.
        Text(
            name(item),
            modifier = Modifier.padding(16.dp),
            maxLines = 2
        )
    }
}
