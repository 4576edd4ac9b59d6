/*
 * Wraps a NavHostController as a route callback, forwarding every route string unchanged to
 * navigatePrimary.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class NavigatePrimaryFromMovies(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigatePrimary(route)
    }
}
