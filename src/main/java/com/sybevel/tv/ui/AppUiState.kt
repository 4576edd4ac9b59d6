/*
 * Holds one immutable snapshot of everything the UI draws: category lists and selections, catalog
 * and search results, favorites, progress, profiles, household flags and per-section sync
 * statuses. Every property has a default, so a bare AppUiState() is a complete, empty state. As a
 * data class, a new state is made with copy, which changes only the named fields. Two read-only
 * helpers derive sync information from syncStates and keep no state of their own.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.data.local.FavoriteEntity
import com.sybevel.tv.data.local.ProgramReminderEntity
import com.sybevel.tv.data.local.ProgressEntity
import com.sybevel.tv.data.local.RecentActivityEntity
import com.sybevel.tv.data.local.ViewerProfileEntity
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ChannelClassification
import com.sybevel.tv.domain.Episode
import com.sybevel.tv.domain.FosModule
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.Season
import com.sybevel.tv.domain.Series
import com.sybevel.tv.domain.SyncPhase
import com.sybevel.tv.domain.SyncSection
import com.sybevel.tv.domain.SyncStatus
import com.sybevel.tv.household.EnrollmentCode

/**
 * Defaults are empty lists and maps, nulls, false flags and an EPG offset of 0 minutes. The
 * exception is enabledModules, which starts as all FosModule entries, so every module counts as
 * enabled until a copy supplies a shorter list. The home rows are keyed by a String label, and
 * classifications are keyed by a String.
 */
data class AppUiState(
    val error: String? = null,

    // Categories
    val liveCategories: List<CategoryEntity> = emptyList(),
    val movieCategories: List<CategoryEntity> = emptyList(),
    val seriesCategories: List<CategoryEntity> = emptyList(),
    val selectedLiveCategory: String? = null,
    val selectedMovieCategory: String? = null,
    val selectedSeriesCategory: String? = null,

    // Lists
    val channels: List<Channel> = emptyList(),
    val movies: List<Movie> = emptyList(),
    val series: List<Series> = emptyList(),

    val programs: List<Program> = emptyList(),
    val seasons: List<Season> = emptyList(),

    val favorites: List<FavoriteEntity> = emptyList(),

    val continueWatching: List<ProgressEntity> = emptyList(),

    val recentActivity: List<RecentActivityEntity> = emptyList(),

    val favoriteChannels: List<Channel> = emptyList(),
    val favoriteMovies: List<Movie> = emptyList(),
    val favoriteSeries: List<Series> = emptyList(),
    val trendingMovies: List<Movie> = emptyList(),
    val trendingSeries: List<Series> = emptyList(),

    /** Per-section sync status. */
    val syncStates: List<SyncStatus> = emptyList(),

    val homeMovieRows: Map<String, List<Movie>> = emptyMap(),
    val homeSeriesRows: Map<String, List<Series>> = emptyMap(),

    // Search
    val searchChannels: List<Channel> = emptyList(),
    val searchMovies: List<Movie> = emptyList(),
    val searchSeries: List<Series> = emptyList(),
    val searchPrograms: List<Program> = emptyList(),
    val searchEpisodes: List<Episode> = emptyList(),

    // Profiles
    val profiles: List<ViewerProfileEntity> = emptyList(),
    val activeProfile: ViewerProfileEntity? = null,
    val reminders: List<ProgramReminderEntity> = emptyList(),
    val classifications: Map<String, ChannelClassification> = emptyMap(),
    val epgOffsetMinutes: Int = 0,
    val enrollmentCode: EnrollmentCode? = null,
    val householdConfigured: Boolean = false,
    val householdAuthorized: Boolean = false,
    val enabledModules: List<FosModule> = FosModule.entries,
    /** Whether an admin PIN is set. */
    val adminPinSet: Boolean = false,
) {
    /** First sync status recorded for [section], or null if none. */
    fun status(section: SyncSection): SyncStatus? =
        syncStates.firstOrNull { it.section == section }
    // Checks every entry, not just the first per section as status does. Three sections with one
    // REFRESHING give true, and an empty syncStates gives false.
    val isRefreshing: Boolean
        get() = syncStates.any { it.phase == SyncPhase.REFRESHING }
}
