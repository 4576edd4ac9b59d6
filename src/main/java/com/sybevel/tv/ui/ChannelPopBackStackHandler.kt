/*
 * Wraps the controller's back-stack pop as a no-argument callback, discarding its Boolean result.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

private fun channelPopBackStackHandler(navController: NavHostController): () -> Unit =
    navController::popBackStack
