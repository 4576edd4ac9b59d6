package com.sybevel.tv.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.sybevel.tv.domain.PlaybackSource

/**
 * FosApp's navigatePrimary for code that holds only the controller: primary destinations replace
 * each other above "now", with their state saved and restored.
 */
internal fun NavHostController.navigatePrimary(route: String) {
    navigate(route) {
        popUpTo(Routes.NOW) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * FosApp's playFromSource for code that holds only the controller and the source holder: the
 * source is set before navigating, because the "player" destination reads it on its first
 * composition.
 */
internal fun NavHostController.play(playbackSource: MutableState<PlaybackSource?>, source: PlaybackSource) {
    playbackSource.value = source
    navigate(Routes.PLAYER)
}
