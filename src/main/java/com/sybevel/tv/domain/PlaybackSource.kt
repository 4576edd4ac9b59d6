/*
 * Carries a stream URL with the content's identity; resume position defaults to 0 milliseconds and
 * extension to mp4.
 */
package com.sybevel.tv.domain

data class PlaybackSource(
    val contentId: String,
    val contentType: ContentType,
    val title: String,
    val url: String,
    val resumePositionMillis: Long = 0L,
    val imageUrl: String? = null,
    val categoryId: String? = null,
    val streamExtension: String = "mp4",
)
