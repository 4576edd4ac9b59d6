/*
 * Room row for device registration: optional household id and device code, an authorization flag,
 * and update time.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device_registration")
data class DeviceRegistrationEntity(
    @PrimaryKey val id: String,
    val householdId: String?,
    val deviceCode: String?,
    val authorized: Boolean,
    val updatedAtMillis: Long
)
