/*
 * Implements the IPTV provider contract against an Xtream-style panel. Each catalog call builds a
 * fresh Retrofit API from the stored credentials, sends one request with an action and optional
 * filters, and maps the loosely typed JSON through the XtreamJson helpers into domain models.
 * Absent fields are filled with placeholder names or extensions. The request method turns
 * transport failures into a ProviderException so callers handle one error type, while coroutine
 * cancellation passes through. Playback URLs are assembled locally from the same credentials with
 * no network call, and the companion parses guide times and episode durations.
 */
package com.sybevel.tv.data.remote

import com.sybevel.tv.domain.AccountStatus
import com.sybevel.tv.domain.Category
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.Episode
import com.sybevel.tv.domain.IptvProvider
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.PlaybackSource
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.ProviderError
import com.sybevel.tv.domain.ProviderException
import com.sybevel.tv.domain.Season
import com.sybevel.tv.domain.Series
import com.sybevel.tv.security.CredentialStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class XtreamProvider(private val credentialStore: CredentialStore) : IptvProvider {
    /**
     * Shared by the Retrofit converter and by XtreamJson; the reflective Kotlin adapter is added
     * last so any built-in or registered adapters are tried first.
     */
    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    private val json = XtreamJson(moshi)

    /**
     * Reads the store on every call, so changed credentials take effect on the next request; a
     * null read becomes MissingCredentials.
     */
    private fun credentials() =
        credentialStore.read() ?: throw ProviderException(ProviderError.MissingCredentials)

    /**
     * Builds a new Retrofit instance per call from the normalized server URL, with a trailing
     * slash appended because Retrofit requires base URLs to end in one.
     */
    private fun api(): Triple<XtreamApi, String, String> {
        val credentials = credentials()
        val retrofit = Retrofit.Builder()
            .baseUrl("${CredentialStore.normalizeServerUrl(credentials.serverUrl)}/")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
        return Triple(retrofit.create(XtreamApi::class.java), credentials.username, credentials.password)
    }

    private suspend fun request(
        action: String? = null,
        categoryId: String? = null,
        streamId: String? = null,
        seriesId: String? = null,
        limit: Int? = null
    ) = withContext(Dispatchers.IO) {
        // This runs before the try block, so a MissingCredentials failure from api() reaches the
        // caller unwrapped.
        val (api, username, password) = api()
        try {
            api.request(username, password, action, categoryId, streamId, seriesId, limit)
        } catch (error: HttpException) {
            // Only 401 and 403 count as authentication failures; every other HTTP status is
            // reported as an invalid response.
            if (error.code() == 401 || error.code() == 403) throw ProviderException(ProviderError.AuthenticationFailed, error)
            throw ProviderException(ProviderError.InvalidResponse, error)
        } catch (error: IOException) {
            throw ProviderException(ProviderError.NetworkUnavailable, error)
        } catch (error: ProviderException) {
            // Rethrown as is so an existing provider error is not rewrapped as Unknown by the
            // catch-all below.
            throw error
        } catch (error: CancellationException) {
            // The coroutine CancellationException is a subclass of Exception; without this clause,
            // cancelling the caller would surface as an Unknown provider error.
            throw error
        } catch (error: Exception) {
            throw ProviderException(ProviderError.Unknown(error.message ?: "Unknown provider error"), error)
        }
    }

    override suspend fun authenticate(): AccountStatus {
        // A request with no action returns the account summary holding user_info.
        val root = json.objectMap(request())
        val user = root.map("user_info")
        // Both conditions are required: auth must equal 1 and status must read Active, ignoring
        // case.
        val active = user.int("auth") == 1 && user.string("status").equals("Active", true)
        if (!active) throw ProviderException(ProviderError.AuthenticationFailed)
        val expiresAt = user.long("exp_date")
        // exp_date is compared as epoch seconds; null, zero or negative means no expiry, so only a
        // positive value below the current second, such as 100, raises SubscriptionExpired.
        if (expiresAt != null && expiresAt > 0 && expiresAt < Instant.now().epochSecond) {
            throw ProviderException(ProviderError.SubscriptionExpired)
        }
        return AccountStatus(user.string("username").orEmpty(), true, expiresAt, user.int("max_connections"))
    }

    override suspend fun liveCategories() = categories("get_live_categories", ContentType.LIVE)
    override suspend fun movieCategories() = categories("get_vod_categories", ContentType.MOVIE)
    override suspend fun seriesCategories() = categories("get_series_categories", ContentType.SERIES)

    private suspend fun categories(action: String, type: ContentType) =
        json.list(request(action = action)).map {
            // A missing id becomes an empty string and a missing name becomes "Other".
            Category(it.string("category_id").orEmpty(), it.string("category_name") ?: "Other", type)
        }

    override suspend fun channels(categoryId: String?): List<Channel> {
        return json.list(request(action = "get_live_streams", categoryId = categoryId)).map {
            // Channels without a container extension default to m3u8, the same default
            // playbackSource applies to live streams.
            Channel(
                id = it.string("stream_id").orEmpty(),
                categoryId = it.string("category_id").orEmpty(),
                name = it.string("name") ?: "Channel",
                logoUrl = it.string("stream_icon"),
                streamExtension = it.string("container_extension") ?: "m3u8",
                hasCatchUp = it.bool("tv_archive")
            )
        }
    }

    override suspend fun guide(channelId: String, limit: Int): List<Program> {
        val root = json.objectMap(request(action = "get_short_epg", streamId = channelId, limit = limit))
        // The row index is kept only to build a fallback program id.
        return root.maps("epg_listings").mapIndexed { index, row ->
            val start = parseGuideTime(row.string("start_timestamp"), row.string("start"))
            val end = parseGuideTime(row.string("stop_timestamp"), row.string("end"))
            // Without an id, channel "42" with an unparseable start at index 3 gets "42-0-3".
            Program(
                id = row.string("id") ?: "$channelId-$start-$index",
                channelId = channelId,
                title = json.decodeBase64(row.string("title")) ?: row.string("title") ?: "Program",
                description = json.decodeBase64(row.string("description")) ?: row.string("description"),
                startsAtMillis = start,
                endsAtMillis = end,
                hasArchive = row.bool("has_archive")
            )
        }
    }

    override suspend fun movies(categoryId: String?): List<Movie> =
        json.list(request(action = "get_vod_streams", categoryId = categoryId)).map { it.movie() }

    override suspend fun movie(id: String): Movie? {
        val root = json.objectMap(request(action = "get_vod_info", streamId = id))
        // Map addition lets later keys win: info overrides movie_data, and stream_id is forced to
        // the requested id.
        val input = root.map("movie_data") + root.map("info") + mapOf("stream_id" to id)
        return input.movie()
    }

    /**
     * Shared by list and detail results; rating falls back to rating_5based, year falls back to
     * the first four characters of releasedate when they parse as an integer, and backdrop uses
     * only the first list element.
     */
    private fun Map<String, Any?>.movie() = Movie(
        id = string("stream_id").orEmpty(),
        categoryId = string("category_id").orEmpty(),
        name = string("name") ?: "Movie",
        posterUrl = string("stream_icon") ?: string("movie_image"),
        backdropUrl = (get("backdrop_path") as? List<*>)?.firstOrNull()?.toString(),
        plot = string("plot"),
        rating = double("rating") ?: double("rating_5based"),
        year = int("year") ?: string("releasedate")?.take(4)?.toIntOrNull(),
        streamExtension = string("container_extension") ?: "mp4"
    )

    override suspend fun series(categoryId: String?): List<Series> =
        json.list(request(action = "get_series", categoryId = categoryId)).map {
            Series(
                id = it.string("series_id").orEmpty(),
                categoryId = it.string("category_id").orEmpty(),
                name = it.string("name") ?: "Series",
                posterUrl = it.string("cover"),
                backdropUrl = (it["backdrop_path"] as? List<*>)?.firstOrNull()?.toString(),
                plot = it.string("plot"),
                rating = it.double("rating")
            )
        }

    override suspend fun seasons(seriesId: String): List<Season> {
        val root = json.objectMap(request(action = "get_series_info", seriesId = seriesId))
        // Season keys that are not integers are dropped, and seasons are ordered numerically, so
        // key "10" sorts after "2".
        return root.map("episodes").mapNotNull { (seasonName, value) ->
            val seasonNumber = seasonName.toIntOrNull() ?: return@mapNotNull null
            val episodes = (value as? List<*>)?.mapNotNull { raw ->
                val row = raw as? Map<*, *> ?: return@mapNotNull null
                // Rows arrive as untyped maps; re-keying them with string keys lets the
                // Map<String, Any?> helpers read them.
                val fields = row.entries.associate { it.key.toString() to it.value }
                val info = fields.map("info")
                // A missing episode_num becomes 0, which sorts that episode first in its season.
                Episode(
                    id = fields.string("id").orEmpty(),
                    seriesId = seriesId,
                    seasonNumber = seasonNumber,
                    episodeNumber = fields.int("episode_num") ?: 0,
                    name = fields.string("title") ?: "Episode",
                    plot = info.string("plot"),
                    imageUrl = info.string("movie_image"),
                    durationMillis = parseDuration(info.string("duration")),
                    streamExtension = fields.string("container_extension") ?: "mp4"
                )
            }.orEmpty().sortedBy { it.episodeNumber }
            Season(seasonNumber, "Season $seasonNumber", episodes)
        }.sortedBy { it.number }
    }

    override fun playbackSource(type: ContentType, id: String, title: String, extension: String?): PlaybackSource {
        val credentials = credentials()
        val prefix = when (type) {
            ContentType.LIVE -> "live"
            ContentType.MOVIE -> "movie"
            ContentType.SERIES, ContentType.EPISODE -> "series"
        }
        // Only live streams get a default extension; other types keep whatever the caller passed.
        val normalizedExtension = when {
            type == ContentType.LIVE && extension.isNullOrBlank() -> "m3u8"
            else -> extension
        }
        // For a live id 42 with no extension this yields server/live/username/password/42.m3u8.
        val url = "${CredentialStore.normalizeServerUrl(credentials.serverUrl)}/$prefix/${credentials.username}/${credentials.password}/$id.$normalizedExtension"
        return PlaybackSource(id, type, title, url)
    }

    companion object {
        // Epoch values are in seconds; formatted values are local date-times in the given zone.
        fun parseGuideTime(epoch: String?, formatted: String?, zoneId: ZoneId = ZoneId.systemDefault()): Long {
            // Seconds are scaled to milliseconds, so "1700000000" becomes 1700000000000.
            epoch?.toLongOrNull()?.let { return it * 1000 }
            if (formatted.isNullOrBlank()) return 0L
            // An unparseable formatted value yields 0, the same result as a missing one.
            return runCatching {
                LocalDateTime.parse(formatted, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .atZone(zoneId).toInstant().toEpochMilli()
            }.getOrDefault(0L)
        }

        // Parses "HH:mm:ss" into milliseconds.
        fun parseDuration(value: String?): Long? {
            // Non-numeric segments are dropped, so "1:xx:05" leaves two parts and returns null.
            val parts = value?.split(':')?.mapNotNull { it.toLongOrNull() } ?: return null
            if (parts.size != 3) return null
            // "01:30:15" gives (3600 + 1800 + 15) * 1000 = 5415000.
            return (parts[0] * 3_600 + parts[1] * 60 + parts[2]) * 1_000
        }
    }
}
