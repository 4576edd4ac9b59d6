/*
 * Caches one series per id in Room, with display metadata and fetch bookkeeping.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * lastSeenAt and detailFetchedAt default to 0 and unavailable defaults to false, so a row built
 * without them carries zero timestamps.
 */
@Entity(tableName = "series", indices = [Index("categoryId"), Index("lastSeenAt")])
data class SeriesEntity(
    @PrimaryKey val id: String,
    val categoryId: String,
    val name: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val plot: String?,
    val rating: Double?,
    val lastSeenAt: Long = 0,
    val detailFetchedAt: Long = 0,
    val unavailable: Boolean = false,
)
