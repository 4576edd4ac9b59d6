/*
 * Pairs a household's id and name with a HouseholdRole.
 */
package com.sybevel.tv.domain

data class Household(
    val id: String,
    val name: String,
    val role: HouseholdRole,
)
