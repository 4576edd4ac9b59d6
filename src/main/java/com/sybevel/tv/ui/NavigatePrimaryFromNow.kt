/*
 * Turns a NavHostController into a (String) -> Unit that passes each received route to
 * navigatePrimary.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class NavigatePrimaryFromNow(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigatePrimary(route)
    }
}
