/*
 * Queues pending sync operations as Room rows, each holding a payload string and an attempt
 * counter.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The id defaults to 0, so Room autogenerates it on insert. The createdAtMillis index speeds
 * queries ordered by creation time.
 */
@Entity(tableName = "sync_outbox", indices = [Index("createdAtMillis")])
data class SyncOutboxEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profileId: String?,
    val entityType: String,
    val entityKey: String,
    val operation: String,
    val payload: String,
    val createdAtMillis: Long,
    val attemptCount: Int = 0
)
