// Stand-in for Surface, SurfaceDefaults and ClickableSurfaceDefaults of androidx.tv:tv-material
// (androidx.tv.material3), which no registry here serves. Only the parameters the app passes: a
// plain Surface and a clickable one whose colors follow focus (D-pad); both hand on to
// androidx.compose.material3.Surface and lay their content out in a Box, as the TV one does.
package androidx.tv.material3

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class SurfaceColors internal constructor(internal val containerColor: Color, internal val contentColor: Color)

/**
 * Unlike the TV ClickableSurfaceColors, there are no pressed or disabled colors.
 */
class ClickableSurfaceColors internal constructor(
    internal val containerColor: Color,
    internal val contentColor: Color,
    internal val focusedContainerColor: Color,
    internal val focusedContentColor: Color,
)

object SurfaceDefaults {
    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
    ): SurfaceColors = SurfaceColors(containerColor, contentColor)
}

object ClickableSurfaceDefaults {
    @Composable
    fun colors(
        containerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surface,
        contentColor: Color = contentColorFor(containerColor),
        focusedContainerColor: Color = androidx.compose.material3.MaterialTheme.colorScheme.surfaceVariant,
        focusedContentColor: Color = contentColorFor(focusedContainerColor),
    ): ClickableSurfaceColors = ClickableSurfaceColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)
}

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    colors: SurfaceColors = SurfaceDefaults.colors(),
    content: @Composable BoxScope.() -> Unit,
) {
    androidx.compose.material3.Surface(modifier = modifier, color = colors.containerColor, contentColor = colors.contentColor) {
        Box(propagateMinConstraints = true) { content() }
    }
}

/**
 * Unlike the TV clickable Surface, it takes no enabled, onLongClick, scale, border, glow or shape,
 * so it is always enabled and only its colors change on focus.
 */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    content: @Composable BoxScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    androidx.compose.material3.Surface(
        onClick = onClick,
        modifier = modifier,
        color = if (focused) colors.focusedContainerColor else colors.containerColor,
        contentColor = if (focused) colors.focusedContentColor else colors.contentColor,
        interactionSource = interactionSource,
    ) {
        Box(propagateMinConstraints = true) { content() }
    }
}
