/*
 * Room row recording whether each module is enabled for a profile, and its order.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity

@Entity(tableName = "module_preferences", primaryKeys = ["profileId","module"])
data class ModulePreferenceEntity(val profileId: String, val module: String, val enabled: Boolean, val displayOrder: Int, val updatedAtMillis: Long)
