/*
 * Room row for a viewer profile keyed by id, with kids, PIN-hash and active flags.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity

@Entity(tableName = "viewer_profiles", primaryKeys = ["id"])
data class ViewerProfileEntity(
    val id: String,
    val name: String,
    val avatar: String,
    val isKids: Boolean,
    val requiresPin: Boolean,
    val pinHash: String?,
    val active: Boolean,
    val updatedAtMillis: Long,
)
