/*
 * Pops the current back-stack entry when invoked; popBackStack's returned Boolean is ignored.
 */
package com.sybevel.tv.ui

import androidx.navigation.NavHostController

internal class PopBackFromMissingSeries(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
