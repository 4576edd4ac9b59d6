package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexed for lookups filtering by category or last-seen time; omitted lastSeenAt and unavailable
 * default to 0 and false.
 */
@Entity(
    tableName = "channels",
    indices = [
        Index(value = ["categoryId"]),
        Index(value = ["lastSeenAt"])
    ]
)
data class ChannelEntity(
    @PrimaryKey val id: String,
    val categoryId: String,
    val name: String,
    val logoUrl: String?,
    val extension: String,
    val hasCatchUp: Boolean,
    val lastSeenAt: Long = 0,
    val unavailable: Boolean = false
)
