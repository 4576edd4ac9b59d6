/*
 * Builds the frame shared by the primary screens: a top bar over a content slot.
 * primaryDestinations ties each FosModule to its route and label. FosShell looks up each module it
 * is given in that list and draws one button per match. A press hands that route to onNavigate,
 * and the profile button calls onProfiles.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sybevel.tv.domain.FosModule

/**
 * One primary destination per module, in the modules' declaration order.
 */
internal val primaryDestinations = listOf(
    PrimaryDestination(Routes.NOW, "Now", FosModule.NOW),
    PrimaryDestination(Routes.LIVE, "Live TV", FosModule.LIVE),
    PrimaryDestination(Routes.SPORTS, "Sports", FosModule.SPORTS),
    PrimaryDestination(Routes.MOVIES, "Movies", FosModule.MOVIES),
    PrimaryDestination(Routes.SERIES, "Series", FosModule.SERIES),
    PrimaryDestination(Routes.SEARCH, "Search", FosModule.SEARCH),
)

// The bar of the active profile's enabled modules, in the profile's module order, with the current
// route marked and the profile name leading to "profiles"; the screen fills the rest.
@Composable
fun FosShell(
    route: String?,
    profileName: String,
    modules: List<FosModule>,
    onNavigate: (String) -> Unit,
    onProfiles: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Order follows modules, not primaryDestinations; for example, [SEARCH, NOW] gives
            // Search, then Now. A module missing from the list is dropped, and a repeated module
            // shows twice. With a null route no button is marked.
            modules.mapNotNull { module -> primaryDestinations.firstOrNull { it.module == module } }.forEach { destination ->
                ModeButton(destination.label, destination.route == route) { onNavigate(destination.route) }
            }
            // The weighted spacer takes the leftover width and pushes the profile button to the
            // right edge.
            Spacer(Modifier.weight(1f))
            // A blank profile name falls back to "Profiles" so the button still has a label.
            NavButton(profileName.ifBlank { "Profiles" }, onProfiles)
        }
        // Weight gives the content all of the height left below the bar.
        Box(Modifier.weight(1f)) { content() }
    }
}
