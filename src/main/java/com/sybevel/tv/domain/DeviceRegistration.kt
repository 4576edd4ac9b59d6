/*
 * Describes a device registration with optional household and code, plus authorization.
 */
package com.sybevel.tv.domain

data class DeviceRegistration(
    val id: String,
    val householdId: String?,
    val deviceCode: String?,
    val authorized: Boolean,
)
