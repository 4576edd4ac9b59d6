/*
 * Immutable record pairing a device id with a nullable household id and an authorization flag.
 */
package com.sybevel.tv.household

data class DeviceStatus(
    val deviceId: String,
    val householdId: String?,
    val authorized: Boolean,
)
