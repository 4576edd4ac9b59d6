/*
 * Pairs a navigation route string and its display label with a FosModule.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.FosModule

data class PrimaryDestination(
    val route: String,
    val label: String,
    val module: FosModule,
)
