/*
 * Binds the controller into a callback that hands each route to navigatePrimary on it.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

private fun seriesPrimaryNavigator(navController: NavHostController): (String) -> Unit =
    { route -> navController.navigatePrimary(route) }
