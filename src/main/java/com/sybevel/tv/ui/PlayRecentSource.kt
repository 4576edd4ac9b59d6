/*
 * Keeps one NavHostController and one MutableState of PlaybackSource, and forwards every
 * PlaybackSource it is invoked with to play together with that state.
 */
package com.sybevel.tv.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class PlayRecentSource(
    private val navController: NavHostController,
    private val playbackSourceDelegate: MutableState<com.sybevel.tv.domain.PlaybackSource?>
) : (com.sybevel.tv.domain.PlaybackSource) -> Unit {
    override fun invoke(playbackSource: com.sybevel.tv.domain.PlaybackSource) {
        navController.play(playbackSourceDelegate, playbackSource)
    }
}
