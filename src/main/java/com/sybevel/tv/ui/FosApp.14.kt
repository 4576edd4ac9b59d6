package com.sybevel.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text

@Composable
private fun RequestInitialFocus(requester: FocusRequester) {
    // Keyed on the requester, so focus is requested once per requester, not on every
    // recomposition.
    LaunchedEffect(requester) {
        // Wait one frame so the target is attached before requesting focus.
        withFrameNanos { }
        // requestFocus throws if the requester is not yet attached to a node; runCatching drops
        // that failure so the screen opens without initial focus instead of crashing.
        runCatching { requester.requestFocus() }
    }
}

@Composable
internal fun FocusCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    // The tracked focus drives the custom border: 3dp in accent when focused, 1dp grey otherwise.
    val focusModifier = modifier
        .onFocusChanged { focused = it.isFocused }
    val highlight = if (focused) accent else Color(0xFF34343E)

    // The Card's own focused and pressed borders are disabled so only the border above is drawn.
    Card(
        onClick = onClick,
        modifier = focusModifier
            .border(width = if (focused) 3.dp else 1.dp, color = highlight, shape = RoundedCornerShape(10.dp)),
        colors = CardDefaults.colors(
            containerColor = panel,
            focusedContainerColor = elevatedPanel
        ),
        scale = CardDefaults.scale(focusedScale = 1.04f, pressedScale = 0.98f),
        border = CardDefaults.border(
            focusedBorder = androidx.tv.material3.Border.None,
            pressedBorder = androidx.tv.material3.Border.None
        ),
        content = content
    )
}

@Composable
private fun StatusPanel(
    message: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    isError: Boolean = false
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isError) Color(0xFF3A2025) else panel, RoundedCornerShape(10.dp))
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // Weight 1 lets the message fill the row and keeps the button at the end.
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = if (isError) Color(0xFFFFB4AB) else muted
        )
        // The button appears only when both a label and a callback are given; otherwise only the
        // message shows.
        if (actionLabel != null && onAction != null) {
            Button(onClick = onAction) {
                Text(actionLabel)
            }
        }
    }
}
