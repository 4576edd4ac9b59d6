/*
 * Per-profile limits; by default mature content is hidden and every FosModule allowed.
 */
package com.sybevel.tv.domain

data class ProfilePolicy(
    val profileId: String,
    val hideMatureContent: Boolean = true,
    val allowedModules: Set<FosModule> = FosModule.entries.toSet(),
)
