/*
 * Wraps play as a (PlaybackSource) -> Unit by capturing the NavHostController and the shared
 * MutableState that play receives alongside each source.
 */
package com.sybevel.tv.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class PlayResumeSource(
    private val navController: NavHostController,
    private val playbackSourceDelegate: MutableState<com.sybevel.tv.domain.PlaybackSource?>
) : (com.sybevel.tv.domain.PlaybackSource) -> Unit {
    override fun invoke(playbackSource: com.sybevel.tv.domain.PlaybackSource) {
        navController.play(playbackSourceDelegate, playbackSource)
    }
}
