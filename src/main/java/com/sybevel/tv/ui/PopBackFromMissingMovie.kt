/*
 * Callback that pops the top back-stack entry, ignoring popBackStack's Boolean result.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class PopBackFromMissingMovie(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
