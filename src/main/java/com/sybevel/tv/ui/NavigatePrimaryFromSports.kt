/*
 * Exposes navigatePrimary on the held NavHostController as a plain route callback taking one
 * String.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class NavigatePrimaryFromSports(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigatePrimary(route)
    }
}
