/*
 * Packages a NavHostController with a shared nullable PlaybackSource state so a movie's chosen
 * source can be passed straight to play as a callback.
 */
package com.sybevel.tv.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class PlayMovieSource(
    private val navController: NavHostController,
    private val playbackSourceDelegate: MutableState<com.sybevel.tv.domain.PlaybackSource?>
) : (com.sybevel.tv.domain.PlaybackSource) -> Unit {
    override fun invoke(playbackSource: com.sybevel.tv.domain.PlaybackSource) {
        navController.play(playbackSourceDelegate, playbackSource)
    }
}
