/*
 * No-argument callback that calls popBackStack once per invocation and discards its Boolean
 * result.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class PopBackFromMissingPlayback(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
