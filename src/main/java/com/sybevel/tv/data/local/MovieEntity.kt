/*
 * Room row for one movie, keyed by id. Its indexes and its defaulted lastSeenAt, detailFetchedAt
 * and unavailable fields match what MIGRATION_1_2 adds.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "movies", indices = [Index("categoryId"), Index("lastSeenAt")])
data class MovieEntity(
    @PrimaryKey val id: String,
    val categoryId: String,
    val name: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val plot: String?,
    val rating: Double?,
    val year: Int?,
    val extension: String,
    val lastSeenAt: Long = 0,
    val detailFetchedAt: Long = 0,
    val unavailable: Boolean = false
)
