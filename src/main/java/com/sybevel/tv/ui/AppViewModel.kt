/*
 * Holds every screen's UI state for the TV app as one StateFlow built from repository flows and
 * local MutableStateFlow inputs, and exposes commands that write to the container's repositories
 * and stores. Inputs such as category selections, the visible guide channels, the search query and
 * the EPG offset drive repository queries that restart on change. The results are merged in stages
 * into an AppUiState, shared through stateIn, then narrowed per screen by project. Commands run in
 * viewModelScope, report failures through transientError and often answer through callbacks;
 * transientError takes precedence over sync failures in the shown error. Construction restores
 * saved selections, the EPG offset and household authorization.
 */
package com.sybevel.tv.ui

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sybevel.tv.AppContainer
import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.data.local.FavoriteEntity
import com.sybevel.tv.data.local.ProgramReminderEntity
import com.sybevel.tv.data.local.ProgressEntity
import com.sybevel.tv.data.local.RecentActivityEntity
import com.sybevel.tv.data.local.ViewerProfileEntity
import com.sybevel.tv.data.repository.SearchBundle
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ChannelClassification
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.FosModule
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.PlaybackSource
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.ProviderCredentials
import com.sybevel.tv.domain.ProviderError
import com.sybevel.tv.domain.ProviderException
import com.sybevel.tv.domain.Season
import com.sybevel.tv.domain.Series
import com.sybevel.tv.domain.SyncPhase
import com.sybevel.tv.domain.SyncStatus
import com.sybevel.tv.household.EnrollmentCode
import com.sybevel.tv.playback.FosPlaybackService
import com.sybevel.tv.security.CredentialStore
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * Owns the input flows and derived state; every command and collector runs in viewModelScope and
 * ends when the model is cleared.
 */
class AppViewModel(
    internal val container: AppContainer
) : ViewModel() {
    /**
     * Intermediate bundle of catalog lists that catalogState merges before AppUiState is built.
     */
    data class CatalogState(
        val channels: List<Channel>,
        val movies: List<Movie>,
        val series: List<Series>,
        val programs: List<Program>,
        val seasons: List<Season>
    )

    /**
     * selectedSeries has a default because it is added by a second combine step after the
     * five-flow combine builds the rest.
     */
    data class CategoryState(
        val live: List<CategoryEntity>,
        val movies: List<CategoryEntity>,
        val series: List<CategoryEntity>,
        val selectedLive: String?,
        val selectedMovie: String?,
        val selectedSeries: String? = null
    )

    /**
     * Set by failing commands and cleared at the start of refresh, requestHouseholdEnrollment and
     * saveCredentials; while non-null it hides any sync failure message.
     */
    private val transientError = MutableStateFlow<String?>(null)
    /**
     * null means no category is selected; restoreSelections always resets it to null at startup.
     */
    private val selectedLive = MutableStateFlow<String?>(null)
    private val selectedMovie = MutableStateFlow<String?>(null)
    private val selectedSeries = MutableStateFlow<String?>(null)
    /**
     * Set once at construction from guideBounds, so the guide queries a fixed window anchored at
     * that time.
     */
    private val guideWindow = MutableStateFlow(guideBounds())
    /**
     * updateGuideViewport and updateGuideChannels replace this list, and each change restarts the
     * programs query.
     */
    internal val visibleChannelIds = MutableStateFlow<List<String>>(emptyList())
    /**
     * Filled only by loadSeasons and cleared by saveCredentials when the provider changes.
     */
    private val seasons = MutableStateFlow<List<Season>>(emptyList())
    private val searchQuery = MutableStateFlow("")
    /**
     * Starts at 0 and is replaced by the stored offset in init; applyEpgOffset keeps it within
     * -720..720.
     */
    private val epgOffsetMinutes = MutableStateFlow(0)
    private val enrollmentCode = MutableStateFlow<EnrollmentCode?>(null)
    private val householdAuthorized = MutableStateFlow(false)
    /**
     * Seeded from the PIN store at construction; afterwards only setAdminPin changes it, and only
     * to true.
     */
    private val adminPinConfigured = MutableStateFlow(container.adminPinStore.isSet())

    private val liveCategories = container.categoryPreferencesRepository.categories(ContentType.LIVE)
    private val movieCategories = container.categoryPreferencesRepository.categories(ContentType.MOVIE)
    private val seriesCategories = container.categoryPreferencesRepository.categories(ContentType.SERIES)
    private val favorites = container.libraryRepository.favorites
    /**
     * Favorites store their type as a string, so each flow keeps entries whose type equals the
     * enum name and asks the catalog for those ids; transformLatest drops the previous catalog
     * query whenever favorites change.
     */
    private val favoriteChannels = favorites.transformLatest { favorites ->
        emitAll(container.catalogRepository.favoriteChannels(favorites.filter { it.contentType == ContentType.LIVE.name }.map { it.contentId }))
    }
    private val favoriteMovies = favorites.transformLatest { favorites ->
        emitAll(container.catalogRepository.favoriteMovies(favorites.filter { it.contentType == ContentType.MOVIE.name }.map { it.contentId }))
    }
    private val favoriteSeries = favorites.transformLatest { favorites ->
        emitAll(container.catalogRepository.favoriteSeries(favorites.filter { it.contentType == ContentType.SERIES.name }.map { it.contentId }))
    }
    /**
     * Uses the first visible category whose name contains a trending token; with none, the recent
     * movies query stands in.
     */
    private val trendingMovies = movieCategories.transformLatest { categories ->
        emitAll(trendingCategory(categories)?.let { container.catalogRepository.homeMovies(it.id, 40) } ?: container.catalogRepository.recentMovies())
    }
    private val trendingSeries = seriesCategories.transformLatest { categories ->
        emitAll(trendingCategory(categories)?.let { container.catalogRepository.homeSeries(it.id, 40) } ?: container.catalogRepository.recentSeries())
    }
    /**
     * Rebuilt whenever movie categories change; emitHomeMovieRowsFlow picks at most six home
     * categories.
     */
    private val homeMovieRows = movieCategories.transformLatest { categories ->
        emitHomeMovieRowsFlow(this@AppViewModel, categories)
    }
    private val homeSeriesRows = seriesCategories.transformLatest { categories ->
        emitHomeSeriesRowsFlow(this@AppViewModel, categories)
    }

    /**
     * Waits 250 ms after the last change, skips identical consecutive queries, and mapLatest
     * cancels a search still running when a newer query arrives. A blank query yields an empty
     * bundle without touching the repository; others are trimmed, so "tv " and "tv" both search
     * for "tv" even though they pass distinctUntilChanged as different values.
     */
    @OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
    private val searchResults = searchQuery
        .debounce(250)
        .distinctUntilChanged()
        .mapLatest { query ->
            if (query.isBlank()) {
                SearchBundle(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
            } else {
                container.catalogRepository.search(query.trim())
            }
        }

    /**
     * Each new selection cancels the previous category query and streams the catalog for the new
     * id, which may be null.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val channels = selectedLive.transformLatest {
        emitAll(container.catalogRepository.channels(it))
    }
    @OptIn(ExperimentalCoroutinesApi::class)
    private val movies = selectedMovie.transformLatest {
        emitAll(container.catalogRepository.movies(it))
    }
    @OptIn(ExperimentalCoroutinesApi::class)
    private val series = selectedSeries.transformLatest {
        emitAll(container.catalogRepository.series(it))
    }
    /**
     * Pairs the id list with the window so a change to either restarts the guide query for the
     * current channels and time span.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val programs = combine(
        visibleChannelIds,
        guideWindow
    ) { ids, window ->
        ids to window
    }.transformLatest { (ids, window) ->
        emitAll(container.guideRepository.programs(ids, window.first, window.second))
    }

    /**
     * The typed combine overloads take at most five flows, so the sixth input, selectedSeries, is
     * merged by a second combine that copies it in.
     */
    private val categoryState = combine(
        liveCategories,
        movieCategories,
        seriesCategories,
        selectedLive,
        selectedMovie
    ) { live, movie, series, selectedLive, selectedMovie ->
        CategoryState(live, movie, series, selectedLive, selectedMovie)
    }.combine(selectedSeries) { categories, selectedSeries ->
        categories.copy(selectedSeries = selectedSeries)
    }
    /**
     * Emits only after each of the five inputs has emitted once, since combine waits for a first
     * value from every source.
     */
    private val catalogState = combine(
        channels,
        movies,
        series,
        programs,
        seasons
    ) { channels, movies, series, programs, seasons ->
        CatalogState(channels, movies, series, programs, seasons)
    }
    data class PersonalState(
        val favorites: List<FavoriteEntity>,
        val progress: List<ProgressEntity>,
        val recent: List<RecentActivityEntity>,
        val sync: List<SyncStatus>,
        val error: String?
    )

    data class FeaturedState(
        val channels: List<Channel>,
        val movies: List<Movie>,
        val series: List<Series>,
        val trendingMovies: List<Movie>,
        val trendingSeries: List<Series>
    )

    /**
     * transientError is carried here so baseState can prefer it over sync failures.
     */
    private val personalState = combine(
        container.libraryRepository.favorites,
        container.libraryRepository.continueWatching,
        container.libraryRepository.recentActivity,
        container.syncRepository.states,
        transientError
    ) { favorites, progress, recent, statuses, error ->
        PersonalState(favorites, progress, recent, statuses, error)
    }
    /**
     * Groups the three home inputs into a Triple so baseState stays within five combine sources.
     */
    private val homeState = combine(
        homeMovieRows,
        homeSeriesRows,
        searchResults
    ) { movieRows, seriesRows, search ->
        Triple(movieRows, seriesRows, search)
    }
    /**
     * Favorite and trending lists share one record; both trending flows fall back to recent items
     * when no trending category exists.
     */
    private val featuredState = combine(
        favoriteChannels,
        favoriteMovies,
        favoriteSeries,
        trendingMovies,
        trendingSeries
    ) { channels, movies, series, trendingMovies, trendingSeries ->
        FeaturedState(channels, movies, series, trendingMovies, trendingSeries)
    }
    /**
     * Assembles the screen-agnostic part of AppUiState; household fields keep their defaults until
     * state copies them in.
     */
    private val baseState = combine(
        categoryState,
        catalogState,
        personalState,
        homeState,
        featuredState
    ) { categories, catalog, personal, home, featured ->
        val (movieRows, seriesRows, search) = home
        // error is the transient message if set, otherwise the first non-null message among sync
        // statuses in FAILED phase, otherwise null; for statuses [a non-failed one, a FAILED one
        // with message m] and no transient error, the result is m.
        AppUiState(
            error = personal.error
                ?: personal.sync.firstNotNullOfOrNull { status ->
                    when (status.phase) {
                        SyncPhase.FAILED -> status.message
                        else -> null
                    }
                },
            liveCategories = categories.live,
            movieCategories = categories.movies,
            seriesCategories = categories.series,
            channels = catalog.channels,
            movies = catalog.movies,
            series = catalog.series,
            programs = catalog.programs,
            seasons = catalog.seasons,
            selectedLiveCategory = categories.selectedLive,
            selectedMovieCategory = categories.selectedMovie,
            selectedSeriesCategory = categories.selectedSeries,
            favorites = personal.favorites,
            continueWatching = personal.progress,
            recentActivity = personal.recent,
            syncStates = personal.sync,
            homeMovieRows = movieRows,
            homeSeriesRows = seriesRows,
            searchChannels = search.channels,
            searchMovies = search.movies,
            searchSeries = search.series,
            searchPrograms = search.programs,
            searchEpisodes = search.episodes,
            favoriteChannels = featured.channels,
            favoriteMovies = featured.movies,
            favoriteSeries = featured.series,
            trendingMovies = featured.trendingMovies,
            trendingSeries = featured.trendingSeries
        )
    }
    /**
     * adminPinSet defaults to false because householdCore builds the record before the PIN flag is
     * merged in.
     */
    data class HouseholdState(
        val profiles: List<ViewerProfileEntity>,
        val active: ViewerProfileEntity?,
        val reminders: List<ProgramReminderEntity>,
        val classifications: Map<String, ChannelClassification>,
        val epgOffsetMinutes: Int,
        val modules: List<FosModule>,
        val enrollment: EnrollmentCode?,
        val authorized: Boolean,
        val adminPinSet: Boolean = false
    )

    /**
     * modules, enrollment and authorized are placeholders here that householdWithModules and
     * householdState overwrite. Classifications are keyed by category id, a later row with the
     * same id replaces an earlier one, and valueOf needs each stored name to match a
     * ChannelClassification constant.
     */
    private val householdCore = combine(
        container.profileRepository.profiles,
        container.profileRepository.activeProfile,
        container.libraryRepository.reminders,
        container.liveClassificationRepository.classifications,
        epgOffsetMinutes
    ) { profiles, active, reminders, classifications, offset ->
        HouseholdState(
            profiles = profiles,
            active = active,
            reminders = reminders,
            classifications = classifications.associate { it.categoryId to ChannelClassification.valueOf(it.classification) },
            epgOffsetMinutes = offset,
            modules = emptyList(),
            enrollment = null,
            authorized = false
        )
    }
    private val householdWithModules = combine(
        householdCore,
        container.profileRepository.activeModules
    ) { state, modules -> state.copy(modules = modules) }
    /**
     * Adds the local enrollment, authorization and PIN flags on top of the repository-derived
     * household data.
     */
    private val householdState = combine(
        householdWithModules,
        enrollmentCode,
        householdAuthorized,
        adminPinConfigured
    ) { state, enrollment, authorized, adminPinSet ->
        state.copy(enrollment = enrollment, authorized = authorized, adminPinSet = adminPinSet)
    }
    /**
     * householdConfigured is read from the gateway on each emission rather than observed, so it
     * updates only when another input emits. The shared flow starts with AppUiState() and keeps
     * upstream collection alive for 5 seconds after the last subscriber leaves, so brief screen
     * changes do not restart every query.
     */
    val state = combine(baseState, householdState) { base, household ->
        base.copy(
            profiles = household.profiles,
            activeProfile = household.active,
            reminders = household.reminders,
            classifications = household.classifications,
            epgOffsetMinutes = household.epgOffsetMinutes,
            enrollmentCode = household.enrollment,
            householdConfigured = container.householdGateway.configured,
            householdAuthorized = household.authorized,
            enabledModules = household.modules,
            adminPinSet = household.adminPinSet
        )
    }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AppUiState())

    /**
     * The initial value is transform applied to the current shared value, so a new screen sees its
     * trimmed view at once. Blanked fields compare equal, so distinctUntilChanged drops emissions
     * caused only by them; a change to seasons alone, for example, produces no new homeUiState.
     */
    private fun StateFlow<AppUiState>.project(
        transform: (AppUiState) -> AppUiState
    ): StateFlow<AppUiState> = map(transform)
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), transform(value))

    // Screen-scoped flows are derived from the shared state and blank out the fields
    // that the screen does not use.
    val homeUiState = state.project {
        it.copy(
            seasons = emptyList(),
            favoriteChannels = emptyList(),
            favoriteMovies = emptyList(),
            favoriteSeries = emptyList(),
            trendingMovies = emptyList(),
            trendingSeries = emptyList()
        )
    }
    val liveUiState = state.project {
        it.copy(
            movies = emptyList(),
            series = emptyList(),
            seasons = emptyList(),
            homeMovieRows = emptyMap(),
            homeSeriesRows = emptyMap(),
            favoriteMovies = emptyList(),
            favoriteSeries = emptyList()
        )
    }
    val movieUiState = state.project {
        it.copy(
            channels = emptyList(),
            series = emptyList(),
            programs = emptyList(),
            seasons = emptyList(),
            homeMovieRows = emptyMap(),
            homeSeriesRows = emptyMap(),
            favoriteChannels = emptyList(),
            favoriteSeries = emptyList()
        )
    }
    /**
     * Series keeps seasons and favoriteSeries, which loadSeasons and the favorites flow feed,
     * while dropping channel, movie and program lists.
     */
    val seriesUiState = state.project {
        it.copy(
            channels = emptyList(),
            movies = emptyList(),
            programs = emptyList(),
            homeMovieRows = emptyMap(),
            homeSeriesRows = emptyMap(),
            favoriteChannels = emptyList(),
            favoriteMovies = emptyList()
        )
    }
    val searchUiState = state.project {
        it.copy(
            programs = emptyList(),
            seasons = emptyList(),
            homeMovieRows = emptyMap(),
            homeSeriesRows = emptyMap()
        )
    }

    /**
     * Each launch below is independent, so these startup loads may finish in any order.
     */
    init {
        restoreSelections()
        viewModelScope.launch {
            liveCategories.collect { categories ->
                val selected = selectedLive.value
                // Clears the live selection when its category disappears or becomes hidden, for
                // example when the selected id is still listed but now has hidden set.
                if (selected != null && categories.none { it.id == selected && !it.hidden }) {
                    selectedLive.value = null
                }
            }
        }
        viewModelScope.launch {
            // Reads the stored offset once; later changes go through applyEpgOffset, which updates
            // both the store and this flow.
            epgOffsetMinutes.value = container.uiPreferencesRepository.epgOffsetMinutes().first()
        }
        viewModelScope.launch {
            // Only a change in the favorite channel id list triggers a non-forced guide refresh;
            // each refresh runs in a child coroutine with failures swallowed, so a slow refresh
            // does not hold back the next list.
            favoriteChannels
                .map { channels -> channels.map(Channel::id) }
                .distinctUntilChanged()
                .collect { ids ->
                    if (ids.isNotEmpty()) {
                        launch { runCatching { container.guideRepository.refresh(ids, force = false) } }
                    }
                }
        }
        restoreHouseholdAuthorization()
        viewModelScope.launch {
            // Live categories without a classification get one inferred from their name.
            liveCategories.collect(CategorySeedCollector(this@AppViewModel))
        }
    }

    /**
     * Clears the previous error before trying so a successful retry removes the message; the
     * returned Job lets callers wait or cancel.
     */
    fun refresh(force: Boolean = false) = viewModelScope.launch {
        transientError.value = null
        runCatching { container.catalogRepository.refreshInitial(force) }
            .onFailure { transientError.value = messageFor(it) }
    }

    /**
     * The EPISODE case leaves state untouched, though its id is still persisted by the launch
     * below.
     */
    fun selectCategory(type: ContentType, id: String?) {
        when (type) {
            ContentType.LIVE -> selectedLive.value = id
            ContentType.MOVIE -> selectedMovie.value = id
            ContentType.SERIES -> selectedSeries.value = id
            ContentType.EPISODE -> Unit
        }
        viewModelScope.launch {
            container.uiPreferencesRepository.setSelectedCategory(type, id)
            if (type == ContentType.LIVE) {
                // After a live category change the guide restarts at the top with 16 rows of the
                // new category's channels, which the state may not hold yet, and forces a refresh.
                updateGuideViewport(0, 16, force = true, channels = container.catalogRepository.channels(id).first())
            }
        }
    }

    /**
     * Loads guide data for the visible rows plus 4 above and 8 below, clamped to the list. With
     * firstVisible 10, visibleCount 6 and 100 channels the range is 6 until 24, giving 18 ids; an
     * empty list does nothing. Refresh failures are ignored.
     */
    fun updateGuideViewport(firstVisible: Int, visibleCount: Int, force: Boolean = false, channels: List<Channel> = state.value.channels) {
        if (channels.isEmpty()) return
        val start = (firstVisible - 4).coerceAtLeast(0)
        val end = (firstVisible + visibleCount + 8).coerceAtMost(channels.size)
        val ids = channels.subList(start, end).map(Channel::id)
        visibleChannelIds.value = ids
        viewModelScope.launch {
            runCatching { container.guideRepository.refresh(ids, force = force) }
        }
    }

    /**
     * Keeps the first occurrence of each id and at most 40 of them; 50 ids holding 45 distinct
     * values reduce to the first 40 distinct ones.
     */
    fun updateGuideChannels(ids: List<String>, force: Boolean = false) {
        val requested = ids.distinct().take(40)
        if (requested.isEmpty()) return
        visibleChannelIds.value = requested
        viewModelScope.launch {
            runCatching { container.guideRepository.refresh(requested, force = force) }
        }
    }

    /**
     * callback gets the resolved source, or null after a failure has set transientError, so the
     * caller hears back exactly once.
     */
    fun playback(
        type: ContentType,
        id: String,
        title: String,
        extension: String,
        imageUrl: String? = null,
        categoryId: String? = null,
        callback: (PlaybackSource?) -> Unit
    ) = viewModelScope.launch {
        runCatching {
            container.playbackRepository.resolve(type, id, title, extension, imageUrl, categoryId)
        }.onSuccess(callback)
            .onFailure {
                transientError.value = messageFor(it)
                callback(null)
            }
    }

    /**
     * Shows seasons built from cached episodes first, grouped by season number and sorted;
     * episodes in seasons 2, 1, 2 give Season 1 with one item and Season 2 with two. Refreshed
     * details then replace them; on failure the cached grouping stays and the error is reported.
     */
    fun loadSeasons(seriesId: String) = viewModelScope.launch {
        seasons.value = container.catalogRepository.episodes(seriesId).first().groupBy { it.seasonNumber }
            .map { (season, items) -> Season(season, "Season $season", items) }.sortedBy { it.number }
        runCatching { container.catalogRepository.refreshSeriesDetails(seriesId) }
            .onSuccess { seasons.value = it }
            .onFailure { transientError.value = messageFor(it) }
    }
    /**
     * Passes the refreshed movie, or null after reporting the failure.
     */
    fun refreshMovie(id: String, callback: (Movie?) -> Unit) = viewModelScope.launch {
        runCatching { container.catalogRepository.refreshMovieDetails(id) }
            .onSuccess(callback)
            .onFailure { transientError.value = messageFor(it); callback(null) }
    }
    fun search(query: String) {
        searchQuery.value = query
    }
    // Live and sports share this query; its channel matches arrive as searchChannels.
    fun updateLiveQuery(query: String) = search(query)
    /**
     * A PIN is checked only when moving from a kids profile to a non-kids one while a PIN is set;
     * with no current profile or an unknown target there is no check. A null pin is verified as an
     * empty string.
     */
    fun activateProfile(profileId: String, pin: String?, callback: (Boolean) -> Unit) = viewModelScope.launch {
        val current = state.value.activeProfile
        val target = state.value.profiles.firstOrNull { it.id == profileId }
        val protectsAdult = current?.isKids == true && target?.isKids == false
        if (protectsAdult && container.adminPinStore.isSet() && !container.adminPinStore.verify(pin.orEmpty())) {
            callback(false)
        } else {
            container.profileRepository.activate(profileId)
            callback(true)
        }
    }

    /**
     * Runs synchronously on the caller's thread; the flag flips to true only when the store
     * reports the PIN saved.
     */
    fun setAdminPin(pin: String, callback: (Boolean) -> Unit) {
        val saved = container.adminPinStore.set(pin)
        if (saved) adminPinConfigured.value = true
        callback(saved)
    }
    fun createProfile(name: String, kids: Boolean) = viewModelScope.launch {
        container.profileRepository.create(name, kids)
    }
    /**
     * Does nothing when no profile is active, because the elvis return leaves the coroutine before
     * the call.
     */
    fun setModule(module: FosModule, enabled: Boolean) = viewModelScope.launch {
        container.profileRepository.setModule(state.value.activeProfile?.id ?: return@launch, module, enabled)
    }
    /**
     * Stores the device id and token before polling, then checks status every 5 seconds up to 120
     * times, about 10 minutes; a failed status call counts as not yet authorized. A failed code
     * request shows the raw exception message, not messageFor.
     */
    fun requestHouseholdEnrollment() = viewModelScope.launch {
        transientError.value = null
        val code = runCatching { container.householdGateway.requestDeviceCode("FOS Android TV") }
            .onFailure { transientError.value = it.message }
            .getOrNull() ?: return@launch
        enrollmentCode.value = code
        container.householdTokenStore.write(code.deviceId, code.token)
        repeat(120) {
            delay(5_000)
            if (runCatching { container.householdGateway.status(code.token) }.getOrNull()?.authorized == true) {
                householdAuthorized.value = true
                return@launch
            }
        }
    }

    // Drops the household token, so the device syncs again only after a new enrollment.
    fun resetProtectedSync() {
        container.householdTokenStore.clear()
        enrollmentCode.value = null
        householdAuthorized.value = false
    }
    fun clearRecent() = viewModelScope.launch {
        container.databaseDao.clearProfileRecent()
    }
    // The playback service keeps playing after the player screen closes; stopping it ends playback.
    fun stopPlayback() {
        container.context.stopService(Intent(container.context, FosPlaybackService::class.java))
    }

    /**
     * Skipped when no gateway is configured or no token is stored; a reachable gateway sets
     * authorization from its answer, while a failed status call deletes the token.
     */
    private fun restoreHouseholdAuthorization() = viewModelScope.launch {
        if (!container.householdGateway.configured) return@launch
        val token = container.householdTokenStore.token() ?: return@launch
        runCatching { container.householdGateway.status(token) }
            .onSuccess { status -> householdAuthorized.value = status.authorized }
            .onFailure { container.householdTokenStore.clear() }
    }
    fun setChannelClassification(categoryId: String, classification: ChannelClassification) = viewModelScope.launch {
        container.liveClassificationRepository.set(categoryId, classification)
    }
    /**
     * Clamping and persisting happen in applyEpgOffset.
     */
    fun setEpgOffset(minutes: Int) = viewModelScope.launch {
        applyEpgOffset(minutes)
    }
    /**
     * Reads once whether the program already has a reminder and passes that state to
     * toggleReminder so it can flip it.
     */
    fun toggleReminder(channel: Channel, program: Program) = viewModelScope.launch {
        container.libraryRepository.toggleReminder(channel, program, container.libraryRepository.hasReminder(program.id).first())
    }
    /**
     * An unknown content type string ends silently without invoking callback. Missing metadata
     * falls back to "mp4" and the stored image, and a metadata image wins over the stored one.
     */
    fun resume(item: ProgressEntity, callback: (PlaybackSource?) -> Unit) = viewModelScope.launch {
        val type = runCatching { ContentType.valueOf(item.contentType) }.getOrNull() ?: return@launch
        val metadata = container.catalogRepository.playbackMetadata(type, item.contentId)
        playback(
            type,
            item.contentId,
            item.title,
            metadata?.extension ?: "mp4",
            metadata?.imageUrl ?: item.imageUrl,
            metadata?.categoryId,
            callback
        )
    }

    /**
     * Movies and series are looked up and handed to their callback only if found; live channels
     * and episodes go through playback with the same fallbacks as resume. An unknown content type
     * calls no callback.
     */
    fun openFavorite(
        item: FavoriteEntity,
        onMovie: (Movie) -> Unit,
        onSeries: (Series) -> Unit,
        onPlayback: (PlaybackSource?) -> Unit
    ) = viewModelScope.launch {
        when (runCatching { ContentType.valueOf(item.contentType) }.getOrNull()) {
            null -> return@launch
            ContentType.MOVIE -> container.catalogRepository.movie(item.contentId)?.let(onMovie)
            ContentType.SERIES -> container.catalogRepository.series(item.contentId)?.let(onSeries)
            ContentType.LIVE, ContentType.EPISODE -> {
                // Parsed again here; the when branch has already matched LIVE or EPISODE, so
                // valueOf succeeds.
                val type = ContentType.valueOf(item.contentType)
                val metadata = container.catalogRepository.playbackMetadata(type, item.contentId)
                playback(
                    type,
                    item.contentId,
                    item.title,
                    metadata?.extension ?: "mp4",
                    metadata?.imageUrl ?: item.imageUrl,
                    metadata?.categoryId,
                    onPlayback
                )
            }
        }
    }

    /**
     * Both sides are normalized before comparing, so whitespace around the username alone is no
     * change. An unchanged provider skips the write, clear and refresh but still calls onSaved; a
     * change stores the credentials, clears provider data and selections, then forces a full
     * refresh. Any failure reports the error and skips onSaved.
     */
    fun saveCredentials(credentials: ProviderCredentials, onSaved: () -> Unit) = viewModelScope.launch {
        transientError.value = null
        val changed = credentialsChanged(container.credentialStore.read(), credentials)
        runCatching {
            if (changed) {
                container.credentialStore.write(credentials)
                container.catalogRepository.clearProviderData()
                selectedLive.value = null
                selectedMovie.value = null
                selectedSeries.value = null
                seasons.value = emptyList()
            } else Unit
        }.mapCatching {
            if (changed) container.catalogRepository.refreshInitial(force = true)
        }.onSuccess { onSaved() }
            .onFailure { transientError.value = messageFor(it) }
    }

    /**
     * Reads the current favorite status once and passes it on so toggleFavorite can flip it.
     */
    fun toggleFavorite(type: ContentType, id: String, title: String, imageUrl: String?) = viewModelScope.launch {
        container.libraryRepository.toggleFavorite(type, id, title, imageUrl, container.libraryRepository.isFavorite(type, id).first())
    }
    /**
     * Hiding the selected category clears it through selectCategory, which also persists null and,
     * for live, reloads the guide.
     */
    fun setCategoryHidden(type: ContentType, id: String, hidden: Boolean) = viewModelScope.launch {
        container.categoryPreferencesRepository.setHidden(type, id, hidden)
        val selected = when (type) {
            ContentType.LIVE -> selectedLive
            ContentType.MOVIE -> selectedMovie
            ContentType.SERIES -> selectedSeries
            ContentType.EPISODE -> return@launch
        }
        if (hidden && selected.value == id) selectCategory(type, null)
    }

    fun moveCategory(type: ContentType, id: String, direction: Int) = viewModelScope.launch {
        val categories = when (type) {
            ContentType.LIVE -> container.categoryPreferencesRepository.categories(ContentType.LIVE).first()
            ContentType.MOVIE -> container.categoryPreferencesRepository.categories(ContentType.MOVIE).first()
            ContentType.SERIES -> container.categoryPreferencesRepository.categories(ContentType.SERIES).first()
            ContentType.EPISODE -> return@launch
        }
        // EPISODE has already returned above, so the action only receives live, movie or series.
        MoveCategoryAction(type, this@AppViewModel, direction, id)()
    }

    private fun restoreSelections() = viewModelScope.launch {
        // Live always starts without a category; movie and series selections are restored.
        selectedLive.value = null
        container.uiPreferencesRepository.setSelectedCategory(ContentType.LIVE, null)
        // A blank stored id counts as no selection.
        selectedMovie.value = container.uiPreferencesRepository.selectedCategory(ContentType.MOVIE).first()?.takeIf(String::isNotBlank)
        selectedSeries.value = container.uiPreferencesRepository.selectedCategory(ContentType.SERIES).first()?.takeIf(String::isNotBlank)
    }

    /**
     * Only ProviderException carries a reason; other throwables show their own message or a
     * generic fallback, and Unknown provider errors include the provider's message text.
     */
    private fun messageFor(error: Throwable): String = when (val reason = (error as? ProviderException)?.reason) {
        ProviderError.AuthenticationFailed -> "The provider rejected the username or password."
        ProviderError.SubscriptionExpired -> "This provider subscription has expired."
        ProviderError.NetworkUnavailable -> "Offline. Showing saved content."
        ProviderError.InvalidResponse -> "The provider returned unreadable data. Saved content remains available."
        ProviderError.MissingCredentials -> "Provider credentials are required."
        is ProviderError.Unknown -> "Provider error: ${reason.message}"
        null -> error.message ?: "Unexpected error"
    }

    /**
     * Forwards the catalog's channel flow for a category into the collector, with the model
     * argument supplying the container.
     */
    internal suspend fun FlowCollector<List<Channel>>.emitChannelsFlow(
        model: AppViewModel,
        value: String,
    ) {
        emitAll(model.container.catalogRepository.channels(value))
    }

    internal suspend fun FlowCollector<List<Movie>>.emitMoviesFlow(
        model: AppViewModel,
        value: String,
    ) {
        emitAll(model.container.catalogRepository.movies(value))
    }

    // One row per home category, combined into a single map.
    internal suspend fun FlowCollector<Map<String, List<Movie>>>.emitHomeMovieRowsFlow(
        model: AppViewModel,
        allCategories: List<CategoryEntity>,
    ) {
        // combine over an empty list of flows emits nothing, so the empty case emits one empty map
        // instead and keeps homeState from waiting. Rows with equal category names collapse in
        // toMap, the later one winning.
        val categories = homeCategories(allCategories)

        if (categories.isEmpty()) {
            emitAll(flowOf(emptyMap()))
        } else {
            val rows =
                categories.map { category ->
                    model.container.catalogRepository.homeMovies(category.id)
                        .map { movies -> category.name to movies }
                }
            emitAll(combine(rows) { it.toMap() })
        }
    }

    // One row per home category, combined into a single map.
    internal suspend fun FlowCollector<Map<String, List<Series>>>.emitHomeSeriesRowsFlow(
        model: AppViewModel,
        allCategories: List<CategoryEntity>,
    ) {
        // Same scheme as the movie rows: without the explicit empty map, no home series category
        // would leave homeState without a first value.
        val categories = homeCategories(allCategories)

        if (categories.isEmpty()) {
            emitAll(flowOf(emptyMap()))
        } else {
            val rows =
                categories.map { category ->
                    model.container.catalogRepository.homeSeries(category.id)
                        .map { series -> category.name to series }
                }
            emitAll(combine(rows) { it.toMap() })
        }
    }

    /**
     * Unlike playback, onResolved is not called on failure; the error only reaches transientError.
     */
    internal suspend fun AppViewModel.resolvePlaybackAndReport(
        onResolved: (PlaybackSource) -> Unit,
        type: ContentType,
        id: String,
        title: String,
        containerExtension: String,
        categoryId: String?,
        imageUrl: String?,
    ) {
        runCatching {
            container.playbackRepository.resolve(type, id, title, containerExtension, imageUrl, categoryId)
        }.onSuccess(onResolved).onFailure { transientError.value = messageFor(it) }
    }

    /**
     * On failure only transientError is set and onRefreshed is not called.
     */
    internal suspend fun AppViewModel.refreshMovieAndReport(
        onRefreshed: (Movie?) -> Unit,
        movieId: String,
    ) {
        runCatching { container.catalogRepository.refreshMovieDetails(movieId) }
            .onSuccess(onRefreshed)
            .onFailure { transientError.value = messageFor(it) }
    }

    /**
     * Normalizes before storing, clears provider data before writing credentials that differ, and
     * resets selections only after both steps succeed. onSaved runs even when nothing changed.
     */
    internal suspend fun AppViewModel.saveCredentialsAndReport(
        raw: ProviderCredentials,
        onSaved: () -> Unit,
    ) {
        val credentials = normalizeCredentials(raw)
        val previous = container.credentialStore.read()
        val changed = credentialsChanged(previous, credentials)
        runCatching {
            if (changed) container.catalogRepository.clearProviderData()
            container.credentialStore.write(credentials)
        }.onSuccess {
            // A different provider invalidates the current selections
            if (changed) {
                selectedLive.value = null
                selectedMovie.value = null
                selectedSeries.value = null
            }
            transientError.value = null
            onSaved()
        }
            .onFailure { transientError.value = messageFor(it) }
    }

    /**
     * Limits the offset to twelve hours either way, so 900 becomes 720 and -1000 becomes -720,
     * persists it, then publishes it.
     */
    internal suspend fun AppViewModel.applyEpgOffset(minutes: Int) {
        val clamped = minutes.coerceIn(-720, 720)
        container.uiPreferencesRepository.setEpgOffsetMinutes(clamped)
        epgOffsetMinutes.value = clamped
    }

    companion object {
        /**
         * Matches a trimmed four-digit name starting with 19 or 20, such as "1998" or "2021".
         */
        private val yearCategory = Regex("^(19|20)\\d{2}$")
        /**
         * Earlier entries rank higher in homeCategories; matching is by substring, so "kids" also
         * matches "Kids Movies".
         */
        internal val preferredGenres = listOf(
            "action", "comedy", "drama", "crime", "thriller", "documentary",
            "family", "kids", "sci-fi", "science fiction", "horror", "animation"
        )
        private val trendingTokens = listOf(
            "trending", "popular", "featured", "most watched", "top rated", "top 10"
        )

        /**
         * Drops hidden and year-named categories, sorts by genre rank, then lowercase name, then
         * id, and keeps the first limit. For "Family Drama", "Comedy", "2019" and "Zombies",
         * "2019" is dropped, "Comedy" ranks 1, "Family Drama" ranks 2 because drama is checked
         * before family, and "Zombies" ranks 12, the list size.
         */
        internal fun homeCategories(
            categories: List<CategoryEntity>,
            limit: Int = 6
        ): List<CategoryEntity> = categories
            .asSequence()
            .filterNot(CategoryEntity::hidden)
            .filterNot { it.name.trim().matches(yearCategory) }
            .sortedWith(
                // Categories named after a preferred genre come first, in genre order.
                compareBy<CategoryEntity> { category ->
                    preferredGenres.indexOfFirst { category.name.contains(it, ignoreCase = true) }
                        .let { if (it < 0) preferredGenres.size else it }
                }
                    .thenBy { it.name.lowercase() }
                    .thenBy { it.id }
            )
            .take(limit)
            .toList()

        /**
         * Normalizes the server URL through CredentialStore and trims the username; other fields
         * are copied unchanged.
         */
        internal fun normalizeCredentials(credentials: ProviderCredentials): ProviderCredentials = credentials.copy(
            serverUrl = CredentialStore.normalizeServerUrl(credentials.serverUrl),
            username = credentials.username.trim()
        )

        /**
         * A missing current value always counts as changed, since null never equals a credentials
         * object.
         */
        internal fun credentialsChanged(current: ProviderCredentials?, replacement: ProviderCredentials): Boolean =
            current?.let(::normalizeCredentials) != normalizeCredentials(replacement)

        /**
         * List order decides between several trending-looking categories; matching ignores case,
         * so "Top 10 Movies" qualifies.
         */
        internal fun trendingCategory(categories: List<CategoryEntity>): CategoryEntity? = categories.firstOrNull {
            !it.hidden && trendingTokens.any { token -> it.name.contains(token, ignoreCase = true) }
        }

        /**
         * Rounds the current time down to the half hour (1_800_000 ms) and spans four hours from
         * there; at 10:47 the window is 10:30 to 14:30.
         */
        private fun guideBounds(): Pair<Long, Long> {
            val now = System.currentTimeMillis()
            val start = now - now % 1_800_000L
            return start to start + 4 * 3_600_000
        }
    }
}

/**
 * Packs guide ids and a time window into one pair, the same shape the programs flow builds inline.
 */
internal fun pairProgramIds(
    ids: List<String>,
    window: Pair<Long, Long>,
): Pair<List<String>, Pair<Long, Long>> = ids to window

/**
 * Applies action to each upstream value and re-emits it, without the deduplication or shared state
 * that project adds.
 */
internal class AppViewModelProjectFlow(
    private val source: Flow<AppUiState>,
    private val action: (AppUiState) -> AppUiState,
) : Flow<AppUiState> {
    override suspend fun collect(collector: FlowCollector<AppUiState>) {
        source.collect { collector.emit(action(it)) }
    }
}
