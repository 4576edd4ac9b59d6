/*
 * Declares the content source the app reads from: account check, category listings, one movie,
 * series seasons, guide entries and playback sources.
 */
package com.sybevel.tv.domain

interface IptvProvider {
    suspend fun authenticate(): AccountStatus

    /**
     * categoryId defaults to null in all three listing calls.
     */
    suspend fun channels(categoryId: String? = null): List<Channel>
    suspend fun movies(categoryId: String? = null): List<Movie>
    suspend fun series(categoryId: String? = null): List<Series>

    suspend fun liveCategories(): List<Category>
    suspend fun movieCategories(): List<Category>
    suspend fun seriesCategories(): List<Category>

    suspend fun movie(id: String): Movie?
    suspend fun seasons(seriesId: String): List<Season>
    suspend fun guide(channelId: String, limit: Int = 8): List<Program>

    /**
     * Unlike the other members this call does not suspend, and extension may be null.
     */
    fun playbackSource(type: ContentType, id: String, title: String, extension: String?): PlaybackSource
}
