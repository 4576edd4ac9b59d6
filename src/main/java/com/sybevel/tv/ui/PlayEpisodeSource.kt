/*
 * Binds a NavHostController and a shared MutableState of PlaybackSource into a one-argument
 * callback that forwards each chosen source, with that same state holder, to play.
 */
package com.sybevel.tv.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class PlayEpisodeSource(
    private val navController: NavHostController,
    private val playbackSourceDelegate: MutableState<com.sybevel.tv.domain.PlaybackSource?>
) : (com.sybevel.tv.domain.PlaybackSource) -> Unit {
    override fun invoke(playbackSource: com.sybevel.tv.domain.PlaybackSource) {
        navController.play(playbackSourceDelegate, playbackSource)
    }
}
