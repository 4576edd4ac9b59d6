/*
 * Adapts a NavHostController into a (String) -> Unit callback that hands each route to
 * navigatePrimary.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class NavigatePrimaryFromLive(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigatePrimary(route)
    }
}
