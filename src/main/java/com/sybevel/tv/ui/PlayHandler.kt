/*
 * Binds the controller and the shared playback-source state into one callback; each chosen source
 * is passed, with both, to the play extension.
 */
package com.sybevel.tv.ui

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.sybevel.tv.domain.PlaybackSource

private fun playHandler(
    navController: NavHostController,
    playbackSource: MutableState<PlaybackSource?>,
): (PlaybackSource) -> Unit = { source -> navController.play(playbackSource, source) }
