/*
 * Describes one series episode by season and episode number; its stream extension defaults to mp4.
 */
package com.sybevel.tv.domain

data class Episode(
    val id: String,
    val seriesId: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val name: String,
    val plot: String?,
    val imageUrl: String?,
    val durationMillis: Long?,
    val streamExtension: String = "mp4",
)
