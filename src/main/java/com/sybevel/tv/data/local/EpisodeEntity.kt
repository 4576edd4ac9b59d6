/*
 * Room row for one episode, with indexes for lookups by series and by season within a series;
 * fetchedAt is the time passed to Episode.toEntity.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "episodes", primaryKeys = ["id"], indices = [Index("seriesId"), Index("seriesId", "seasonNumber")])
data class EpisodeEntity(
    val id: String,
    val seriesId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val name: String,
    val plot: String?,
    val imageUrl: String?,
    val durationMillis: Long?,
    val extension: String,
    val fetchedAt: Long,
)
