/*
 * Room row for one program on a channel, with its start and end times and an archive flag.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * Indexes on channelId and both time bounds serve queries by channel and time window.
 */
@Entity(tableName = "programs", primaryKeys = ["id"], indices = [Index("channelId"), Index("startsAtMillis"), Index("endsAtMillis")])
data class ProgramEntity(
    val id: String,
    val channelId: String,
    val title: String,
    val description: String?,
    val startsAtMillis: Long,
    val endsAtMillis: Long,
    val hasArchive: Boolean,
    val fetchedAt: Long = 0,
)
