package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.data.local.toEntity
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.Episode
import com.sybevel.tv.domain.IptvProvider
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.ProviderError
import com.sybevel.tv.domain.ProviderException
import com.sybevel.tv.domain.Season
import com.sybevel.tv.domain.Series
import com.sybevel.tv.domain.SyncSection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * Keeps no state of its own; all persistence and staleness tracking live in the four collaborators
 * passed in.
 */
class CatalogRepository(
    private val provider: IptvProvider,
    private val dao: AppDao,
    private val sync: SyncRepository,
    private val categoryPreferences: CategoryPreferencesRepository,
) {
    /** Home rows read a limited number of items from a single category. */
    fun homeMovies(categoryId: String, limit: Int = 12): Flow<List<Movie>> = dao.moviesForCategory(categoryId, limit).map { rows -> rows.map { it.toDomain() } }
    fun homeSeries(categoryId: String, limit: Int = 12): Flow<List<Series>> = dao.seriesForCategory(categoryId, limit).map { rows -> rows.map { it.toDomain() } }
    /**
     * A null categoryId is handed to the DAO unchanged, and the limit caps the rows returned.
     */
    fun channels(categoryId: String?, limit: Int = 500): Flow<List<Channel>> = dao.channels(categoryId, limit).map { rows -> rows.map { it.toDomain() } }
    fun movies(categoryId: String?, limit: Int = 500): Flow<List<Movie>> = dao.movies(categoryId, limit).map { rows -> rows.map { it.toDomain() } }
    fun series(categoryId: String?, limit: Int = 500): Flow<List<Series>> = dao.series(categoryId, limit).map { rows -> rows.map { it.toDomain() } }
    fun episodes(seriesId: String): Flow<List<Episode>> = dao.episodes(seriesId).map { rows -> rows.map { it.toDomain() } }
    fun recentMovies(limit: Int = 40): Flow<List<Movie>> = dao.recentMovies(limit).map { rows -> rows.map { it.toDomain() } }
    fun recentSeries(limit: Int = 40): Flow<List<Series>> = dao.recentSeries(limit).map { rows -> rows.map { it.toDomain() } }
    /**
     * An empty id list never reaches the DAO: flowOf emits one empty list and completes, instead
     * of giving a live query.
     */
    fun favoriteChannels(ids: List<String>): Flow<List<Channel>> = if (ids.isEmpty()) flowOf(emptyList()) else dao.favoriteChannels(ids).map { rows -> rows.map { it.toDomain() } }
    fun favoriteMovies(ids: List<String>): Flow<List<Movie>> = if (ids.isEmpty()) flowOf(emptyList()) else dao.favoriteMovies(ids).map { rows -> rows.map { it.toDomain() } }
    fun favoriteSeries(ids: List<String>): Flow<List<Series>> = if (ids.isEmpty()) flowOf(emptyList()) else dao.favoriteSeries(ids).map { rows -> rows.map { it.toDomain() } }

    /** Searches only the local database; the provider is not queried. */
    suspend fun search(query: String): SearchBundle {
        // The five DAO searches run one after another. The current time is passed only to the
        // program search.
        return SearchBundle(
            channels = dao.searchChannels(query).map { it.toDomain() },
            movies = dao.searchMovies(query).map { it.toDomain() },
            series = dao.searchSeries(query).map { it.toDomain() },
            programs = dao.searchPrograms(query, System.currentTimeMillis()).map { it.toDomain() },
            episodes = dao.searchEpisodes(query).map { it.toDomain() },
        )
    }

    suspend fun movie(id: String): Movie? = dao.movie(id)?.toDomain()
    suspend fun series(id: String): Series? = dao.seriesItem(id)?.toDomain()

    /**
     * A missing row gives null. SERIES is never playable here and always gives null, and episode
     * metadata has no category id.
     */
    suspend fun playbackMetadata(type: ContentType, id: String): PlaybackMetadata? = when (type) {
        ContentType.LIVE -> dao.channel(id)?.let { PlaybackMetadata(it.extension, it.logoUrl, it.categoryId) }
        ContentType.MOVIE -> dao.movie(id)?.let { PlaybackMetadata(it.extension, it.posterUrl, it.categoryId) }
        ContentType.EPISODE -> dao.episode(id)?.let { PlaybackMetadata(it.extension, it.imageUrl, null) }
        ContentType.SERIES -> null
    }
    suspend fun clearProviderData() = dao.clearProviderData()

    /** Authenticates with the provider again when the account data is stale or a refresh is forced. */
    suspend fun refreshAccount(force: Boolean = false) {
        val section = SyncSection.ACCOUNT
        // Returns early unless the section is past ACCOUNT_TTL or force is set. The force flag is
        // passed to SyncRepository, which decides what it overrides.
        if (!sync.shouldRefresh(section, CachePolicy.ACCOUNT_TTL, force)) return
        sync.run(section) { provider.authenticate() }
    }

    /** Reloads the categories of one content type when they are stale or a refresh is forced. */
    suspend fun refreshCategories(type: ContentType, force: Boolean = false) {
        val section = categorySection(type)
        if (!sync.shouldRefresh(section, CachePolicy.CATEGORY_TTL, force)) return
        // fetchCategories runs inside sync.run for this section, so its result is tracked together
        // with the section's staleness.
        sync.run(section) {
            fetchCategories(type)
        }
    }

    /**
     * With a category id, that category is fetched and stored directly without the sync bookkeeping.
     * Without one, the whole section is reloaded when it is stale or a refresh is forced.
     */
    suspend fun refreshCatalog(type: ContentType, categoryId: String? = null, force: Boolean = false) {
        val section = catalogSection(type)
        // With a category id, this path skips shouldRefresh and sync.run and never calls a
        // markMissing method. Rows absent from that category's response are left as they are.
        // EPISODE does nothing.
        if (categoryId != null) {
            // One timestamp is taken before the fetch and given to every entity of this batch.
            val now = System.currentTimeMillis()
            when (type) {
                ContentType.LIVE -> dao.upsertChannels(provider.channels(categoryId).map { it.toEntity(now) })
                ContentType.MOVIE -> dao.upsertMovies(provider.movies(categoryId).map { it.toEntity(now) })
                ContentType.SERIES -> dao.upsertSeries(provider.series(categoryId).map { it.toEntity(now) })
                ContentType.EPISODE -> Unit
            }
            return
        }
        // Without a category id, the whole type is reloaded only when CATALOG_TTL has run out or
        // force is set.
        if (!sync.shouldRefresh(section, CachePolicy.CATALOG_TTL, force)) return
        sync.run(section) {
            refreshCatalogType(type)
        }
    }

    suspend fun refreshMovieDetails(id: String, force: Boolean = false): Movie? {
        val cached = dao.movie(id)
        // Returns the cached row while it is younger than DETAIL_TTL. For example, a row fetched
        // at time T is still served at T + DETAIL_TTL - 1 and fetched again at T + DETAIL_TTL.
        if (!force && cached != null && System.currentTimeMillis() - cached.detailFetchedAt < CachePolicy.DETAIL_TTL) {
            return cached.toDomain()
        }
        // If the provider returns null, null is returned and the stored row is left unchanged.
        // Otherwise the stored lastSeenAt is kept (now for a movie not yet stored), and the
        // current time is passed as the second timestamp.
        return provider.movie(id)?.also { movie ->
            dao.upsertMovies(listOf(movie.toEntity(cached?.lastSeenAt ?: System.currentTimeMillis(), System.currentTimeMillis())))
        }
    }

    suspend fun refreshSeriesDetails(id: String, force: Boolean = false): List<Season> {
        val cachedSeries = dao.seriesItem(id)
        // This only obtains the flow. It is collected only on the cached path below.
        val cachedEpisodes = dao.episodes(id)
        // Fetches when forced, when no series row exists, or when the detail age has reached
        // DETAIL_TTL.
        if (force || cachedSeries == null || System.currentTimeMillis() - cachedSeries.detailFetchedAt >= CachePolicy.DETAIL_TTL) {
            val seasons = provider.seasons(id)
            val now = System.currentTimeMillis()
            // replaceEpisodes receives every episode of every season as one flattened list, all
            // stamped with the same time.
            dao.replaceEpisodes(id, seasons.flatMap { it.episodes }.map { it.toEntity(now) })
            // Only an existing series row gets the new detailFetchedAt. Without one, nothing
            // records the fetch, so the next call fetches again.
            cachedSeries?.let { dao.upsertSeries(listOf(it.copy(detailFetchedAt = now))) }
            return seasons
        }
        // Builds seasons from a single snapshot of the stored episodes, grouped by seasonNumber
        // and sorted ascending. For example, episodes in seasons 2, 1, 2 give "Season 1" with one
        // episode and "Season 2" with two. Within a season, episodes keep the DAO's order.
        return cachedEpisodes.first().map { it.toDomain() }.groupBy { it.seasonNumber }
            .map { (season, episodes) -> Season(season, "Season $season", episodes) }
            .sortedBy { it.number }
    }

    /**
     * Refreshes the account, then the categories and catalogs of every content type. Failures of
     * single types don't stop the others; the first one is rethrown at the end.
     */
    suspend fun refreshInitial(force: Boolean = false) {
        // This step is outside runCatching, so an account failure stops the run before any
        // category or catalog step.
        refreshAccount(force)
        val failures = mutableListOf<Throwable>()
        val types = listOf(ContentType.LIVE, ContentType.MOVIE, ContentType.SERIES)
        // All categories are refreshed before any catalog. A failing type adds its exception and
        // the loop continues.
        types.forEach { type ->
            runCatching { refreshCategories(type, force) }.exceptionOrNull()?.let { failures.add(it) }
        }
        types.forEach { type ->
            runCatching { refreshCatalog(type, force = force) }.exceptionOrNull()?.let { failures.add(it) }
        }
        // Only the first failure is thrown. Any later ones are dropped.
        failures.firstOrNull()?.let { throw it }
    }

    private fun categorySection(type: ContentType) = when (type) {
        ContentType.LIVE -> SyncSection.CATEGORIES_LIVE
        ContentType.MOVIE -> SyncSection.CATEGORIES_MOVIE
        // EPISODE shares the series categories section.
        ContentType.SERIES, ContentType.EPISODE -> SyncSection.CATEGORIES_SERIES
    }
    /**
     * The else branch maps both SERIES and EPISODE to the series catalog section.
     */
    private fun catalogSection(type: ContentType) = when (type) {
        ContentType.LIVE -> SyncSection.CATALOG_LIVE
        ContentType.MOVIE -> SyncSection.CATALOG_MOVIE
        else -> SyncSection.CATALOG_SERIES
    }

    // Loads the provider's categories for the given type and merges them into the stored preferences.
    private suspend fun fetchCategories(type: ContentType) {
        // EPISODE gives an empty list, which is still passed to merge.
        val categories = when (type) {
            ContentType.LIVE -> provider.liveCategories()
            ContentType.MOVIE -> provider.movieCategories()
            ContentType.SERIES -> provider.seriesCategories()
            ContentType.EPISODE -> emptyList()
        }
        val now = System.currentTimeMillis()
        // All categories of one call are merged with the same timestamp.
        categoryPreferences.merge(type, categories, now)
    }

    /**
     * Refreshes one catalog type; missing-generation marking runs only after a non-empty response.
     */
    private suspend fun refreshCatalogType(type: ContentType) {
        // The three branches follow the same steps. started is taken before the fetch and stamped
        // on every upserted row, then passed to the markMissing call. An empty response throws
        // InvalidResponse before either DAO call, so stored rows are never marked from it.
        when (type) {
            ContentType.LIVE -> {
                val started = System.currentTimeMillis()
                val items = provider.channels()
                if (items.isEmpty()) {
                    throw ProviderException(ProviderError.InvalidResponse)
                }
                dao.upsertChannels(items.map { channel -> channel.toEntity(started) })
                dao.markMissingChannels(started)
            }
            ContentType.MOVIE -> {
                val started = System.currentTimeMillis()
                val items = provider.movies()
                if (items.isEmpty()) {
                    throw ProviderException(ProviderError.InvalidResponse)
                }
                dao.upsertMovies(items.map { movie -> movie.toEntity(started) })
                dao.markMissingMovies(started)
            }
            ContentType.SERIES -> {
                val started = System.currentTimeMillis()
                val items = provider.series()
                if (items.isEmpty()) {
                    throw ProviderException(ProviderError.InvalidResponse)
                }
                dao.upsertSeries(items.map { series -> series.toEntity(started) })
                dao.markMissingSeries(started)
            }
            // EPISODE has no catalog of its own here and changes nothing.
            ContentType.EPISODE -> Unit
        }
    }
}
