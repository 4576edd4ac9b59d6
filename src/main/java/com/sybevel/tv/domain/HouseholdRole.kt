/*
 * Separates household admins from ordinary members, for Household and HouseholdMember.
 */
package com.sybevel.tv.domain

enum class HouseholdRole {
    ADMIN,
    MEMBER,
}
