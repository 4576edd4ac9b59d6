/*
 * Sets whether a FosModule is enabled and where it sits in display order.
 */
package com.sybevel.tv.domain

data class ModuleConfig(
    val module: FosModule,
    val enabled: Boolean,
    val displayOrder: Int,
)
