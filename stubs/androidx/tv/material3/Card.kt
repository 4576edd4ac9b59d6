// Stand-in for Card and CardDefaults of androidx.tv:tv-material (androidx.tv.material3), which no
// registry here serves. Only the parameters the app passes. As on TV, color, scale and border
// follow focus (D-pad) and press; it hands on to androidx.compose.material3.Card.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * Unlike the TV CardColors, there are no pressed colors, so a pressed card keeps its focused or
 * unfocused colors.
 */
class CardColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val focusedContainerColor: Color,
    internal val focusedContentColor: Color,
)

class CardScale internal constructor(internal val focusedScale: Float, internal val pressedScale: Float)

class CardBorder internal constructor(internal val focusedBorder: Border, internal val pressedBorder: Border)

object CardDefaults {
    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
    ): CardColors = CardColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)

    fun scale(focusedScale: Float = 1.1f, pressedScale: Float = focusedScale): CardScale =
        CardScale(focusedScale, pressedScale)

    @Composable
    fun border(
        focusedBorder: Border = Border(BorderStroke(3.dp, androidx.compose.material3.MaterialTheme.colorScheme.primary)),
        pressedBorder: Border = focusedBorder,
    ): CardBorder = CardBorder(focusedBorder, pressedBorder)
}

/**
 * Unlike the TV Card, it takes no onLongClick, shape, glow or interactionSource.
 */
@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: CardColors = CardDefaults.colors(),
    scale: CardScale = CardDefaults.scale(),
    border: CardBorder = CardDefaults.border(),
    content: @Composable ColumnScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    val factor = if (pressed) scale.pressedScale else if (focused) scale.focusedScale else 1f
    val stroke = (if (pressed) border.pressedBorder else if (focused) border.focusedBorder else Border.None).border
    androidx.compose.material3.Card(
        onClick = onClick,
        // The scale comes first so the caller's own border grows with the card.
        modifier = Modifier.graphicsLayer { scaleX = factor; scaleY = factor }.then(modifier),
        colors = androidx.compose.material3.CardDefaults.cardColors(
            containerColor = if (focused) colors.focusedContainerColor else colors.containerColor,
            contentColor = if (focused) colors.focusedContentColor else colors.contentColor,
        ),
        border = stroke.takeIf { it.width > 0.dp },
        interactionSource = interactionSource,
        content = content,
    )
}
