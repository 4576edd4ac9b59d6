/*
 * Defines the Room data-access interface for the app's local cache: catalogue tables (categories,
 * channels, programs, movies, series, episodes), per-profile state (favorites, progress, recents,
 * reminders, module preferences), settings, sync bookkeeping and an outbox. Writes are mostly
 * upserts keyed by each entity's primary key, paired with table-wide clears. Reads that back the
 * UI return Flow, so Room re-emits them whenever a queried table changes, while one-shot lookups
 * are suspend functions. After a refresh, the markMissing queries flag catalogue rows whose
 * lastSeenAt predates the refresh start, and old guide data and recents can be pruned by
 * timestamp. clearProviderData wipes provider-bound tables in one transaction.
 */
package com.sybevel.tv.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface AppDao {
    @Upsert
    suspend fun upsertCategories(items: List<CategoryEntity>)

    /**
     * Removes category rows of every content type, not just one type.
     */
    @Query("DELETE FROM categories")
    suspend fun clearCategories()

    @Upsert
    suspend fun upsertChannels(items: List<ChannelEntity>)

    @Query("DELETE FROM channels")
    suspend fun clearChannels()

    @Upsert
    suspend fun upsertPrograms(items: List<ProgramEntity>)

    @Query("DELETE FROM programs")
    suspend fun clearPrograms()

    @Upsert
    suspend fun upsertMovies(items: List<MovieEntity>)

    @Query("DELETE FROM movies")
    suspend fun clearMovies()

    @Upsert
    suspend fun upsertSeries(items: List<SeriesEntity>)

    @Query("DELETE FROM series")
    suspend fun clearSeries()

    @Upsert
    suspend fun upsertEpisodes(items: List<EpisodeEntity>)

    /**
     * Only the given series is touched; episodes of other series stay.
     */
    @Query("DELETE FROM episodes WHERE seriesId = :seriesId")
    suspend fun deleteEpisodes(seriesId: String)

    // Drops the stored episodes of a series before storing the new list.
    @Transaction
    suspend fun replaceEpisodes(seriesId: String, items: List<EpisodeEntity>) {
        // Deleting first is what drops episodes missing from items, because an upsert alone would
        // keep them. Inside the transaction, a failing upsert rolls the delete back too.
        deleteEpisodes(seriesId)
        upsertEpisodes(items)
    }

    @Query("DELETE FROM episodes")
    suspend fun clearEpisodes()

    /**
     * Returns null when the id is unknown.
     */
    @Query("SELECT * FROM episodes WHERE id = :id LIMIT 1")
    suspend fun episode(id: String): EpisodeEntity?

    @Upsert
    suspend fun upsertRecent(item: RecentActivityEntity)

    @Query("DELETE FROM recent_activity")
    suspend fun clearRecentActivity()

    @Upsert
    suspend fun upsertFavorite(item: FavoriteEntity)

    /**
     * A favorite is identified by the pair of content type and content id, so the same id under
     * another type is left alone.
     */
    @Query("DELETE FROM favorites WHERE contentType = :type AND contentId = :id")
    suspend fun deleteFavorite(type: String, id: String)

    @Query("DELETE FROM favorites")
    suspend fun clearFavorites()

    @Query("SELECT * FROM favorites")
    fun favorites(): Flow<List<FavoriteEntity>>

    @Upsert
    suspend fun upsertProfile(item: ViewerProfileEntity)

    /**
     * Clears the flag on every profile, leaving none active, so activeProfile emits null.
     */
    @Query("UPDATE viewer_profiles SET active = 0")
    suspend fun deactivateProfiles()

    /**
     * Sets the flag in one statement: the matching row gets 1 and every other row gets 0. With
     * rows p1 and p2 and profileId p2, only p2 ends up active. An id that matches no row
     * deactivates all profiles.
     */
    @Query("UPDATE viewer_profiles SET active = CASE WHEN id = :profileId THEN 1 ELSE 0 END")
    suspend fun activateProfile(profileId: String)

    /**
     * updatedAtMillis sets the order, and id breaks ties so profiles with equal timestamps keep a
     * stable order.
     */
    @Query("SELECT * FROM viewer_profiles ORDER BY updatedAtMillis, id")
    fun profiles(): Flow<List<ViewerProfileEntity>>

    /**
     * Emits null when no row is active.
     */
    @Query("SELECT * FROM viewer_profiles WHERE active = 1 LIMIT 1")
    fun activeProfile(): Flow<ViewerProfileEntity?>

    @Upsert
    suspend fun upsertProviderSetting(item: ProviderSettingEntity)

    /**
     * Emits null while the key has no row, and a new value whenever provider_settings changes.
     */
    @Query("SELECT value FROM provider_settings WHERE `key` = :key")
    fun providerSetting(key: String): Flow<String?>

    @Upsert
    suspend fun upsertModulePreference(item: ModulePreferenceEntity)

    @Query("SELECT * FROM module_preferences WHERE profileId = :profileId")
    fun modulePreferences(profileId: String): Flow<List<ModulePreferenceEntity>>

    @Upsert
    suspend fun upsertProfileFavorite(item: ProfileFavoriteEntity)

    @Query("DELETE FROM profile_favorites WHERE profileId = :profileId AND contentType = :type AND contentId = :id")
    suspend fun deleteProfileFavorite(profileId: String, type: String, id: String)

    @Query("SELECT * FROM profile_favorites WHERE profileId = :profileId")
    fun profileFavorites(profileId: String): Flow<List<ProfileFavoriteEntity>>

    /**
     * EXISTS yields 0 or 1, which Room maps to the Boolean.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM profile_favorites WHERE profileId = :profileId AND contentType = :type AND contentId = :id)")
    fun isProfileFavorite(profileId: String, type: String, id: String): Flow<Boolean>

    @Upsert
    suspend fun upsertProfileProgress(item: ProfileProgressEntity)

    @Query("SELECT * FROM profile_progress WHERE profileId = :profileId AND contentType = :type AND contentId = :id")
    suspend fun profileProgress(profileId: String, type: String, id: String): ProfileProgressEntity?

    @Upsert
    suspend fun upsertProfileRecent(item: ProfileRecentEntity)

    /**
     * Newest first by lastOpenedAt; with the default limit, only the 20 most recent entries are
     * emitted.
     */
    @Query("SELECT * FROM profile_recent WHERE profileId = :profileId ORDER BY lastOpenedAt DESC LIMIT :limit")
    fun profileRecent(profileId: String, limit: Int = 20): Flow<List<ProfileRecentEntity>>

    /**
     * A title counts as in progress only between 0 and 95% of its duration. For durationMillis
     * 3,600,000 the cut-off is 3,420,000, so position 3,500,000 is treated as finished and left
     * out. A row with durationMillis 0 can never pass the first test.
     */
    @Query("SELECT * FROM profile_progress WHERE profileId = :profileId AND positionMillis < durationMillis * 0.95 AND positionMillis > 0 ORDER BY updatedAtMillis DESC LIMIT :limit")
    fun profileContinueWatching(profileId: String, limit: Int = 20): Flow<List<ProfileProgressEntity>>

    @Query("DELETE FROM profile_progress")
    suspend fun clearProfileProgress()

    @Query("DELETE FROM profile_recent")
    suspend fun clearProfileRecent()

    @Query("DELETE FROM profile_favorites")
    suspend fun clearProfileFavorites()

    @Upsert
    suspend fun upsertReminder(item: ProgramReminderEntity)

    @Query("DELETE FROM program_reminders WHERE profileId = :profileId AND programId = :programId")
    suspend fun deleteReminder(profileId: String, programId: String)

    @Query("SELECT EXISTS(SELECT 1 FROM program_reminders WHERE profileId = :profileId AND programId = :programId)")
    fun hasReminder(profileId: String, programId: String): Flow<Boolean>

    /**
     * Upcoming reminders for one profile, soonest first; a reminder starting exactly at after is
     * included.
     */
    @Query("SELECT * FROM program_reminders WHERE profileId = :profileId AND startsAtMillis >= :after ORDER BY startsAtMillis LIMIT :limit")
    fun reminders(profileId: String, after: Long, limit: Int = 20): Flow<List<ProgramReminderEntity>>

    /**
     * BETWEEN is inclusive at both ends: with from 1000 and to 2000, reminders starting at 1000 or
     * at 2000 are returned. Reminders of all profiles are included.
     */
    @Query("SELECT * FROM program_reminders WHERE startsAtMillis BETWEEN :from AND :to")
    suspend fun remindersDue(from: Long, to: Long): List<ProgramReminderEntity>

    @Query("DELETE FROM program_reminders")
    suspend fun clearReminders()

    @Upsert
    suspend fun upsertProgress(item: ProgressEntity)

    @Query("DELETE FROM progress")
    suspend fun clearProgress()

    /**
     * Sorted by displayOrder, with name ordering categories that share a displayOrder.
     */
    @Query("SELECT * FROM categories WHERE contentType = :type ORDER BY displayOrder, name")
    fun categories(type: String): Flow<List<CategoryEntity>>

    /**
     * One-shot read in no set order, unlike the Flow version.
     */
    @Query("SELECT * FROM categories WHERE contentType = :type")
    suspend fun categoriesSnapshot(type: String): List<CategoryEntity>

    /**
     * Categories are addressed by content type plus id.
     */
    @Query("SELECT * FROM categories WHERE contentType = :type AND id = :id")
    suspend fun category(type: String, id: String): CategoryEntity?

    @Upsert
    suspend fun upsertCategory(item: CategoryEntity)

    /**
     * strftime('%s','now') gives whole seconds since the epoch, so lastSeenAt is stamped in
     * milliseconds rounded down to the second. A type and id that match no row change nothing.
     */
    @Query("UPDATE categories SET displayOrder = :displayOrder, lastSeenAt = strftime('%s','now')*1000 WHERE contentType = :type AND id = :id")
    suspend fun setCategoryOrder(type: String, id: String, displayOrder: Int)

    /**
     * Hidden rows are only flagged; categories still returns them with the flag set.
     */
    @Query("UPDATE categories SET hidden = :hidden, lastSeenAt = strftime('%s','now')*1000 WHERE contentType = :type AND id = :id")
    suspend fun setCategoryHidden(type: String, id: String, hidden: Boolean)

    /**
     * A null categoryId makes the first test true for every row, so all channels are returned.
     * Paging uses LIMIT and OFFSET over the name order: offset 500 with the default limit returns
     * rows 501 to 1000.
     */
    @Query("SELECT * FROM channels WHERE (:categoryId IS NULL OR categoryId = :categoryId) ORDER BY name LIMIT :limit OFFSET :offset")
    fun channels(categoryId: String?, limit: Int = 500, offset: Int = 0): Flow<List<ChannelEntity>>

    /**
     * Same null-means-all filter and paging as channels.
     */
    @Query("SELECT * FROM movies WHERE (:categoryId IS NULL OR categoryId = :categoryId) ORDER BY name LIMIT :limit OFFSET :offset")
    fun movies(categoryId: String?, limit: Int = 500, offset: Int = 0): Flow<List<MovieEntity>>

    /**
     * Same null-means-all filter and paging as channels.
     */
    @Query("SELECT * FROM series WHERE (:categoryId IS NULL OR categoryId = :categoryId) ORDER BY name LIMIT :limit OFFSET :offset")
    fun series(categoryId: String?, limit: Int = 500, offset: Int = 0): Flow<List<SeriesEntity>>

    /**
     * Overlap test: a program is kept if it ends at or after start and starts at or before end.
     * With start 1000 and end 2000, a program running from 900 to 1100 is included, while one
     * ending at 999 is not. An empty channelIds list matches nothing.
     */
    @Query("SELECT * FROM programs WHERE channelId IN (:channelIds) AND endsAtMillis >= :start AND startsAtMillis <= :end ORDER BY channelId, startsAtMillis")
    fun programs(channelIds: List<String>, start: Long, end: Long): Flow<List<ProgramEntity>>

    /**
     * Same 95% cut-off as profileContinueWatching, applied to the progress table with no profile
     * filter.
     */
    @Query("SELECT * FROM progress WHERE positionMillis < durationMillis * 0.95 AND positionMillis > 0 ORDER BY updatedAtMillis DESC LIMIT :limit")
    fun continueWatching(limit: Int = 20): Flow<List<ProgressEntity>>

    @Query("SELECT * FROM recent_activity ORDER BY lastOpenedAt DESC LIMIT :limit")
    fun recentActivity(limit: Int = 20): Flow<List<RecentActivityEntity>>

    /**
     * An empty ids list yields an empty list.
     */
    @Query("SELECT * FROM movies WHERE id IN (:ids)")
    fun favoriteMovies(ids: List<String>): Flow<List<MovieEntity>>

    @Query("SELECT * FROM series WHERE id IN (:ids)")
    fun favoriteSeries(ids: List<String>): Flow<List<SeriesEntity>>

    @Query("SELECT * FROM channels WHERE id IN (:ids)")
    fun favoriteChannels(ids: List<String>): Flow<List<ChannelEntity>>

    /**
     * Returns null when no channel has this id; rows flagged unavailable are still found.
     */
    @Query("SELECT * FROM channels WHERE id = :id")
    suspend fun channel(id: String): ChannelEntity?

    @Query("SELECT * FROM movies WHERE id = :id")
    suspend fun movie(id: String): MovieEntity?

    @Query("SELECT * FROM series WHERE id = :id")
    suspend fun seriesItem(id: String): SeriesEntity?

    @Query("SELECT * FROM episodes WHERE seriesId = :seriesId ORDER BY seasonNumber, episodeNumber")
    fun episodes(seriesId: String): Flow<List<EpisodeEntity>>

    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE contentType = :type AND contentId = :id)")
    fun isFavorite(type: String, id: String): Flow<Boolean>

    /**
     * Progress is keyed by content type and id; null means nothing is stored for that pair.
     */
    @Query("SELECT * FROM progress WHERE contentType = :type AND contentId = :id")
    suspend fun progress(type: String, id: String): ProgressEntity?

    @Query("SELECT * FROM movies WHERE categoryId = :categoryId ORDER BY name LIMIT :limit")
    fun moviesForCategory(categoryId: String, limit: Int): Flow<List<MovieEntity>>

    /**
     * Most recently seen first; name orders rows with equal lastSeenAt.
     */
    @Query("SELECT * FROM movies ORDER BY lastSeenAt DESC, name LIMIT :limit")
    fun recentMovies(limit: Int): Flow<List<MovieEntity>>

    @Query("SELECT * FROM series WHERE categoryId = :categoryId ORDER BY name LIMIT :limit")
    fun seriesForCategory(categoryId: String, limit: Int): Flow<List<SeriesEntity>>

    @Query("SELECT * FROM series ORDER BY lastSeenAt DESC, name LIMIT :limit")
    fun recentSeries(limit: Int): Flow<List<SeriesEntity>>

    @Upsert
    suspend fun upsertPreference(item: UiPreferenceEntity)

    /**
     * Emits null until the key is stored.
     */
    @Query("SELECT value FROM ui_preferences WHERE `key` = :key")
    fun preference(key: String): Flow<String?>

    @Query("DELETE FROM ui_preferences")
    suspend fun clearUiPreferences()

    /**
     * Returns null before the section has any stored state.
     */
    @Query("SELECT * FROM sync_state WHERE section = :section")
    suspend fun syncState(section: String): SyncStateEntity?

    @Query("SELECT * FROM sync_state")
    fun syncStates(): Flow<List<SyncStateEntity>>

    @Upsert
    suspend fun upsertSyncState(item: SyncStateEntity)

    @Query("DELETE FROM sync_state")
    suspend fun clearSyncStates()

    /**
     * A row counts as seen only if its lastSeenAt is at least refreshStarted. Older rows are
     * flagged unavailable, not deleted, so they still appear in the id lookups below.
     */
    @Query("UPDATE channels SET unavailable = 1 WHERE lastSeenAt < :refreshStarted")
    suspend fun markMissingChannels(refreshStarted: Long)

    /**
     * Same rule as markMissingChannels, applied to movies.
     */
    @Query("UPDATE movies SET unavailable = 1 WHERE lastSeenAt < :refreshStarted")
    suspend fun markMissingMovies(refreshStarted: Long)

    /**
     * Same rule as markMissingChannels, applied to series.
     */
    @Query("UPDATE series SET unavailable = 1 WHERE lastSeenAt < :refreshStarted")
    suspend fun markMissingSeries(refreshStarted: Long)

    /**
     * Keeps any program whose end is at or after before, so a program still airing survives the
     * prune.
     */
    @Query("DELETE FROM programs WHERE endsAtMillis < :before")
    suspend fun deleteOldPrograms(before: Long)

    /**
     * Recents opened at or after before are kept.
     */
    @Query("DELETE FROM recent_activity WHERE lastOpenedAt < :before")
    suspend fun deleteOldRecent(before: Long)

    /**
     * Runs every clear in one transaction, so a failure leaves no table half-wiped.
     * viewer_profiles, provider_settings and module_preferences are not cleared, so profiles and
     * their module choices survive a provider reset.
     */
    @Transaction
    suspend fun clearProviderData() {
        clearPrograms(); clearEpisodes(); clearChannels(); clearMovies(); clearSeries(); clearCategories()
        clearSyncStates(); clearRecentActivity(); clearFavorites(); clearProgress(); clearUiPreferences()
        // Per-profile favorites, progress, recents and reminders are removed too, along with
        // channel classifications and the sync outbox.
        clearProfileFavorites(); clearProfileProgress(); clearProfileRecent(); clearReminders(); clearClassifications(); clearOutbox()
    }

    /**
     * One-shot form of favoriteChannels; ids with no row are simply absent from the result.
     */
    @Query("SELECT * FROM channels WHERE id IN (:ids)")
    suspend fun channelsByIds(ids: List<String>): List<ChannelEntity>

    /**
     * Substring match through LIKE, so % and _ in query act as wildcards and ASCII letters match
     * regardless of case. Channels flagged unavailable are left out.
     */
    @Query("SELECT * FROM channels WHERE name LIKE '%' || :query || '%' AND unavailable = 0 ORDER BY categoryId, name LIMIT :limit")
    suspend fun searchChannels(query: String, limit: Int = 30): List<ChannelEntity>

    /**
     * Skips programs that ended before after, and returns the rest in start order.
     */
    @Query("SELECT * FROM programs WHERE title LIKE '%' || :query || '%' AND endsAtMillis >= :after ORDER BY startsAtMillis LIMIT :limit")
    suspend fun searchPrograms(query: String, after: Long, limit: Int = 30): List<ProgramEntity>

    /**
     * The query text is matched against both name and categoryId.
     */
    @Query("SELECT * FROM movies WHERE name LIKE '%' || :query || '%' OR categoryId LIKE '%' || :query || '%' ORDER BY name LIMIT :limit")
    suspend fun searchMovies(query: String, limit: Int = 30): List<MovieEntity>

    @Query("SELECT * FROM series WHERE name LIKE '%' || :query || '%' OR categoryId LIKE '%' || :query || '%' ORDER BY name LIMIT :limit")
    suspend fun searchSeries(query: String, limit: Int = 30): List<SeriesEntity>

    /**
     * Results are grouped by series, then ordered by season and episode number.
     */
    @Query("SELECT * FROM episodes WHERE name LIKE '%' || :query || '%' ORDER BY seriesId, seasonNumber, episodeNumber LIMIT :limit")
    suspend fun searchEpisodes(query: String, limit: Int = 30): List<EpisodeEntity>

    /**
     * REPLACE deletes any row with the same primary key and inserts the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun enqueueOutbox(item: SyncOutboxEntity)

    /**
     * Oldest entries come first, at most 100 by default. Rows stay queued until deleteOutbox
     * removes their ids.
     */
    @Query("SELECT * FROM sync_outbox ORDER BY createdAtMillis LIMIT :limit")
    suspend fun pendingOutbox(limit: Int = 100): List<SyncOutboxEntity>

    @Query("DELETE FROM sync_outbox WHERE id IN (:ids)")
    suspend fun deleteOutbox(ids: List<Long>)

    @Query("DELETE FROM sync_outbox")
    suspend fun clearOutbox()

    @Upsert
    suspend fun upsertClassification(item: ChannelClassificationEntity)

    @Query("SELECT * FROM channel_classifications")
    fun channelClassifications(): Flow<List<ChannelClassificationEntity>>

    /**
     * Returns only channels whose guide was fetched at or after since. An id left out
     * either has no programs or only older ones.
     */
    @Query("SELECT channelId FROM programs WHERE channelId IN (:channelIds) AND fetchedAt >= :since")
    suspend fun channelsWithFreshGuide(channelIds: List<String>, since: Long): List<String>

    /**
     * Called by clearProviderData together with clearOutbox.
     */
    @Query("DELETE FROM channel_classifications")
    suspend fun clearClassifications()
}
