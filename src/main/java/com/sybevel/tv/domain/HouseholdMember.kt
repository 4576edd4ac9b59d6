/*
 * Links a user to a household with the role held there.
 */
package com.sybevel.tv.domain

data class HouseholdMember(
    val householdId: String,
    val userId: String,
    val role: HouseholdRole,
)
