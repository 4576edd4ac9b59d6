/*
 * Pops one back-stack entry per call, discarding whether popBackStack succeeded.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class PopBackFromPlayer(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
