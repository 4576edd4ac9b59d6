/*
 * Holds a NavHostController and a PlaybackSource MutableState, and on each invocation hands both,
 * along with the received source, to the play extension.
 */
package com.sybevel.tv.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class PlayLiveChannelSource(
    private val navController: NavHostController,
    private val playbackSourceDelegate: MutableState<com.sybevel.tv.domain.PlaybackSource?>
) : (com.sybevel.tv.domain.PlaybackSource) -> Unit {
    override fun invoke(playbackSource: com.sybevel.tv.domain.PlaybackSource) {
        navController.play(playbackSourceDelegate, playbackSource)
    }
}
