package com.sybevel.tv.data.local

import com.sybevel.tv.domain.Category
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.Episode
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.Series
import com.sybevel.tv.domain.SyncPhase
import com.sybevel.tv.domain.SyncSection
import com.sybevel.tv.domain.SyncStatus

/**
 * valueOf throws IllegalArgumentException unless the stored contentType exactly matches an enum
 * constant name, so rows must hold names taken from that enum.
 */
fun CategoryEntity.toDomain() = Category(id, name, ContentType.valueOf(contentType))

fun ChannelEntity.toDomain() = Channel(id, categoryId, name, logoUrl, extension, hasCatchUp)

fun Channel.toEntity(seenAt: Long) =
    ChannelEntity(id, categoryId, name, logoUrl, streamExtension, hasCatchUp, seenAt)

fun ProgramEntity.toDomain() =
    Program(id, channelId, title, description, startsAtMillis, endsAtMillis, hasArchive)

fun Program.toEntity(fetchedAt: Long) =
    ProgramEntity(id, channelId, title, description, startsAtMillis, endsAtMillis, hasArchive, fetchedAt)

fun MovieEntity.toDomain() =
    Movie(id, categoryId, name, posterUrl, backdropUrl, plot, rating, year, extension)

/**
 * detailAt defaults to 0L, so a row built from list data holds zero unless the caller passes a
 * detail-fetch time.
 */
fun Movie.toEntity(seenAt: Long, detailAt: Long = 0L) =
    MovieEntity(id, categoryId, name, posterUrl, backdropUrl, plot, rating, year, streamExtension, seenAt, detailAt)

fun SeriesEntity.toDomain() = Series(id, categoryId, name, posterUrl, backdropUrl, plot, rating)

fun Series.toEntity(seenAt: Long, detailAt: Long = 0L) =
    SeriesEntity(id, categoryId, name, posterUrl, backdropUrl, plot, rating, seenAt, detailAt)

fun EpisodeEntity.toDomain() =
    Episode(id, seriesId, seasonNumber, episodeNumber, name, plot, imageUrl, durationMillis, extension)

fun Episode.toEntity(fetchedAt: Long) =
    EpisodeEntity(id, seriesId, seasonNumber, episodeNumber, name, plot, imageUrl, durationMillis, streamExtension, fetchedAt)

/**
 * Section and phase both go through valueOf, so an unrecognized stored name throws rather than
 * falling back to a default.
 */
fun SyncStateEntity.toDomain() = SyncStatus(
    SyncSection.valueOf(section),
    SyncPhase.valueOf(phase),
    lastSuccessMillis,
    lastAttemptMillis,
    message,
)
