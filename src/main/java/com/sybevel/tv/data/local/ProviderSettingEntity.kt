/*
 * A Room key-value row for a provider setting, with its last write time.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "provider_settings")
data class ProviderSettingEntity(
    @PrimaryKey val key: String,
    val value: String,
    val updatedAtMillis: Long
)
