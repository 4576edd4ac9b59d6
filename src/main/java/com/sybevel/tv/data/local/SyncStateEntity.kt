/*
 * Room row holding one section's sync phase, last attempt and success times, and message.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity

@Entity(tableName = "sync_state", primaryKeys = ["section"])
data class SyncStateEntity(
    val section: String,
    val phase: String,
    val lastSuccessMillis: Long?,
    val lastAttemptMillis: Long?,
    val message: String?,
)
