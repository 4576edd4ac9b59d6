/*
 * Defines a fixed dark palette and wraps content in a TV Material theme whose color scheme assigns
 * those colors to roles. Lower-case aliases expose the same values to screens.
 */
package com.sybevel.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

/**
 * Each value is ARGB hex with an FF alpha byte, so every color is fully opaque.
 */
val Background = Color(0xFF0D0D10)
val Panel = Color(0xFF18181D)
val ElevatedPanel = Color(0xFF23232B)
val Accent = Color(0xFFA78BFA)
val AccentSoft = Color(0xFF7C68BD)
val PrimaryText = Color(0xFFF7F5FC)
val Muted = Color(0xFFC2BDC9)

// The lower-case names the screens use for the same colors (JVM names kept apart from the getters above).
@get:JvmName("panelColor") internal val panel = Panel
@get:JvmName("elevatedPanelColor") internal val elevatedPanel = ElevatedPanel
@get:JvmName("accentColor") internal val accent = Accent
@get:JvmName("accentSoftColor") internal val accentSoft = AccentSoft
@get:JvmName("primaryTextColor") internal val primaryText = PrimaryText
@get:JvmName("mutedColor") internal val muted = Muted

@Composable
fun FosTheme(content: @Composable () -> Unit) {
    // Each on* color is the content color drawn over its paired role: near-white over panels and
    // the background, and the dark background color over the accent.
    MaterialTheme(
        colorScheme =
            darkColorScheme(
                primary = Accent,
                onPrimary = Background,
                secondary = AccentSoft,
                onSecondary = PrimaryText,
                background = Background,
                onBackground = PrimaryText,
                surface = Panel,
                onSurface = PrimaryText,
                surfaceVariant = ElevatedPanel,
                onSurfaceVariant = Muted,
            ),
        content = content,
    )
}
