/*
 * Immutable record of one profile's playback position, duration and update time for a content
 * item, all in milliseconds.
 */
package com.sybevel.tv.domain

data class WatchState(
    val profileId: String,
    val content: ContentReference,
    val positionMillis: Long,
    val durationMillis: Long,
    val updatedAtMillis: Long,
)
