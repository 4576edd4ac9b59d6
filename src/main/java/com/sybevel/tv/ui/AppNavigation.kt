/*
 * Hosts the TV app's navigation graph in one composable. It builds a single AppViewModel from the
 * container and picks the start screen from stored credentials. Each route then maps to a screen
 * whose callbacks either call the model or move the nav controller. The main sections are wrapped
 * in FosShell, which gets the current route and the primary-navigation function. Playback works in
 * two steps: a resolved PlaybackSource is stored in local state, then the "player" route reads it.
 * Detail routes look up their item by id in the model's current state and fall back to a
 * missing-content screen when it is not there.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.tv.material3.Surface
import androidx.tv.material3.SurfaceDefaults
import com.sybevel.tv.AppContainer
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.PlaybackSource
import com.sybevel.tv.domain.Series

@Composable
fun FosApp(container: AppContainer) {
    // The factory is wrapped in remember so recompositions reuse the same factory object. It
    // ignores modelClass and always builds an AppViewModel from the container. The unchecked cast
    // holds only because this call asks for AppViewModel.
    val model = viewModel<AppViewModel>(
        factory = remember {
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = AppViewModel(container) as T
            }
        },
    )
    // One controller drives every route below. The local navigation helpers and all screen
    // callbacks close over it.
    val navigationController = rememberNavController()
    // Collected as state, so every back-stack change recomposes FosApp and recomputes the current
    // route.
    val backStack by navigationController.currentBackStackEntryAsState()
    // Holds the route pattern rather than the filled-in path, for example "movie/{id}". It is null
    // until the NavHost has a destination. FosShell receives it to know which section is active.
    val route = backStack?.destination?.route
    // Kept with remember, not rememberSaveable, so the value is lost if the activity is recreated.
    // In that case the "player" route falls into its missing-content branch.
    var playerSource by remember { mutableStateOf<PlaybackSource?>(null) }
    // Without saved credentials the app opens on the setup screen.
    val startDestination = remember { if (container.credentialStore.read() == null) "settings" else "now" }

    // Keyed on Unit, so this runs once when FosApp enters composition. On a first launch without
    // credentials nothing is refreshed here; the setup screen's onSaved path triggers the first
    // refresh instead.
    LaunchedEffect(Unit) {
        if (container.credentialStore.read() != null) model.refresh()
    }

    // Callbacks may deliver a null source. The elvis return then leaves the function before
    // assigning or navigating, so the user stays on the current screen. The assignment must come
    // before navigate so the player route sees the new source when it composes.
    fun playFromSource(source: PlaybackSource?) {
        playerSource = source ?: return
        navigationController.navigate("player")
    }

    // Switches between top-level sections without stacking them. Everything above "now" is popped
    // and its state saved, a second copy of the target is avoided, and any state saved for the
    // target is restored. Example: now → movies → series leaves [now, series] with the movies
    // state saved, and going back to movies brings that state back.
    fun navigatePrimary(routeName: String) {
        navigationController.navigate(routeName) {
            popUpTo("now") { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }

    FosTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
            colors = SurfaceDefaults.colors(containerColor = Background),
        ) {
            // startDestination was fixed by remember, so later credential changes do not change
            // which route the graph started on.
            NavHost(navController = navigationController, startDestination = startDestination) {
                composable("settings") {
                    // Only the error field of the home state is used here, so failures reported
                    // through homeUiState appear on the setup screen.
                    val state by model.homeUiState.collectAsStateWithLifecycle()
                    SetupScreen(
                        container = container,
                        error = state.error,
                        onSaved = { credentials ->
                            model.saveCredentials(credentials) {
                                // Runs inside the save callback, so navigation happens only after
                                // the model has handled the credentials. Popping "settings"
                                // inclusively removes the setup entry, so Back cannot return to
                                // it.
                                navigationController.navigate("now") {
                                    popUpTo("settings") { inclusive = true }
                                }
                                // The refresh comes after navigation, so the "now" screen is
                                // already showing while its data loads.
                                model.refresh()
                            }
                        },
                    )
                }
                // Uses the same homeUiState as the setup and profiles routes, so a refresh started
                // from any of them updates this screen.
                composable("now") {
                    val state by model.homeUiState.collectAsStateWithLifecycle()
                    // An empty string is passed when no profile is active. The last lambda opens
                    // profiles as a normal push, so Back returns to this section.
                    FosShell(route, state.activeProfile?.name.orEmpty(), state.enabledModules, ::navigatePrimary, { navigationController.navigate("profiles") }) {
                        NowScreen(
                            state = state,
                            onRefresh = { model.refresh(force = true) },
                            onResume = { item -> model.resume(item) { source -> playFromSource(source) } },
                            onRetryRecent = { item ->
                                model.playback(
                                    type = ContentType.LIVE,
                                    id = item.contentId,
                                    title = item.title,
                                    extension = item.extension,
                                    imageUrl = item.imageUrl,
                                    categoryId = item.categoryId,
                                ) { source -> playFromSource(source) }
                            },
                            onOpenFavorite = { item ->
                                model.openFavorite(item, { navigationController.navigate(Routes.movie(it.id)) }, { navigationController.navigate(Routes.series(it.id)) }) { source ->
                                    playFromSource(source)
                                }
                            },
                            onOpenMovie = { item -> navigationController.navigate(Routes.movie(item.id)) },
                            onOpenSeries = { item -> navigationController.navigate(Routes.series(item.id)) },
                            onOpenMoreChannels = { navigatePrimary("live") },
                        )
                    }
                }
                // The "live" and "sports" routes share liveUiState and the same play, favorite,
                // category and classification callbacks. They differ only in sportsOnly and in the
                // handler objects given for visible channels and reminders.
                composable("live") {
                    val state by model.liveUiState.collectAsStateWithLifecycle()
                    FosShell(route, state.activeProfile?.name.orEmpty(), state.enabledModules, ::navigatePrimary, { navigationController.navigate("profiles") }) {
                        LiveIntelligenceScreen(
                            state = state,
                            sportsOnly = false,
                            onQueryChanged = model::updateLiveQuery,
                            onToggleFavorite = { channel -> model.toggleFavorite(ContentType.LIVE, channel.id, channel.name, channel.logoUrl) },
                            onSelectCategory = { category -> model.selectCategory(ContentType.LIVE, category) },
                            onPlay = { channel ->
                                model.playback(ContentType.LIVE, channel.id, channel.name, channel.streamExtension, channel.logoUrl, channel.categoryId) { source ->
                                    playFromSource(source)
                                }
                            },
                            onOpenClassifications = { navigationController.navigate("classifications") },
                            onManage = { navigationController.navigate(Routes.categories(ContentType.LIVE)) },
                            onVisibleChannels = UpdateLiveGuideChannels(model),
                            onToggleReminder = ToggleLiveReminder(model),
                        )
                    }
                }
                // sportsOnly is true here. The query set through updateLiveQuery is shared with
                // "live", because both routes read the same state.
                composable("sports") {
                    val state by model.liveUiState.collectAsStateWithLifecycle()
                    FosShell(route, state.activeProfile?.name.orEmpty(), state.enabledModules, ::navigatePrimary, { navigationController.navigate("profiles") }) {
                        LiveIntelligenceScreen(
                            state = state,
                            sportsOnly = true,
                            onQueryChanged = model::updateLiveQuery,
                            onToggleFavorite = { channel -> model.toggleFavorite(ContentType.LIVE, channel.id, channel.name, channel.logoUrl) },
                            onSelectCategory = { category -> model.selectCategory(ContentType.LIVE, category) },
                            onPlay = { channel ->
                                model.playback(ContentType.LIVE, channel.id, channel.name, channel.streamExtension, channel.logoUrl, channel.categoryId) { source ->
                                    playFromSource(source)
                                }
                            },
                            onOpenClassifications = { navigationController.navigate("classifications") },
                            onManage = { navigationController.navigate(Routes.categories(ContentType.LIVE)) },
                            onVisibleChannels = UpdateSportsGuideChannels(model),
                            onToggleReminder = ToggleSportsReminder(model),
                        )
                    }
                }
                // CatalogScreen is generic. The Movie property references tell it how to key,
                // label and illustrate each item, and clicks open the movie detail route by id.
                composable("movies") {
                    val state by model.movieUiState.collectAsStateWithLifecycle()
                    FosShell(route, state.activeProfile?.name.orEmpty(), state.enabledModules, ::navigatePrimary, { navigationController.navigate("profiles") }) {
                        CatalogScreen(
                            title = "Movies",
                            items = state.movies,
                            favorites = state.favoriteMovies,
                            trending = state.trendingMovies,
                            categories = state.movieCategories,
                            selectedCategory = state.selectedMovieCategory,
                            key = Movie::id,
                            name = Movie::name,
                            image = Movie::posterUrl,
                            onSelectCategory = { category -> model.selectCategory(ContentType.MOVIE, category) },
                            onManage = { navigationController.navigate(Routes.categories(ContentType.MOVIE)) },
                            onClick = { item -> navigationController.navigate(Routes.movie(item.id)) },
                        )
                    }
                }
                // Series follow the same catalog pattern as movies, but with the series state, the
                // SERIES category type and the series detail route.
                composable("series") {
                    val state by model.seriesUiState.collectAsStateWithLifecycle()
                    FosShell(route, state.activeProfile?.name.orEmpty(), state.enabledModules, ::navigatePrimary, { navigationController.navigate("profiles") }) {
                        CatalogScreen(
                            title = "Series",
                            items = state.series,
                            favorites = state.favoriteSeries,
                            trending = state.trendingSeries,
                            categories = state.seriesCategories,
                            selectedCategory = state.selectedSeriesCategory,
                            key = Series::id,
                            name = Series::name,
                            image = Series::posterUrl,
                            onSelectCategory = { category -> model.selectCategory(ContentType.SERIES, category) },
                            onManage = { navigationController.navigate(Routes.categories(ContentType.SERIES)) },
                            onClick = { item -> navigationController.navigate(Routes.series(item.id)) },
                        )
                    }
                }
                // Search results carry their own content type. onPlay forwards all six fields
                // unchanged to playback, while series results open their detail route instead.
                composable("search") {
                    val state by model.searchUiState.collectAsStateWithLifecycle()
                    FosShell(route, state.activeProfile?.name.orEmpty(), state.enabledModules, ::navigatePrimary, { navigationController.navigate("profiles") }) {
                        SearchScreen(
                            state = state,
                            onQuery = model::search,
                            onSeries = { item -> navigationController.navigate(Routes.series(item.id)) },
                            onPlay = { type, id, title, extension, imageUrl, categoryId ->
                                model.playback(type, id, title, extension, imageUrl, categoryId) { source ->
                                    playFromSource(source)
                                }
                            },
                        )
                    }
                }
                // The profiles route has no FosShell, so the section bar is not shown while
                // managing profiles.
                composable("profiles") {
                    val state by model.homeUiState.collectAsStateWithLifecycle()
                    ProfilesScreen(
                        state = state,
                        onActivate = { profileId, pin, result ->
                            model.activateProfile(profileId, pin) { accepted ->
                                result(accepted)
                                // result(accepted) runs first, so the screen learns the PIN
                                // outcome even when it is rejected. Navigation happens only on
                                // acceptance, and it pops the profiles entry itself.
                                if (accepted) {
                                    navigationController.navigate("now") {
                                        popUpTo("profiles") { inclusive = true }
                                    }
                                }
                            }
                        },
                        onCreate = { model.createProfile(name = "Kids", kids = true) },
                        onSetAdminPin = model::setAdminPin,
                        onSetModule = model::setModule,
                        onSetEpgOffset = model::setEpgOffset,
                        onRequestEnrollment = model::requestHouseholdEnrollment,
                        onStop = model::stopPlayback,
                        onClearRecent = model::clearRecent,
                        onResetSync = model::resetProtectedSync,
                        onRefetchWhole = { model.refresh(force = true) },
                        onManageSources = { navigationController.navigate("settings") },
                        onBack = { navigationController.popBackStack() },
                    )
                }
                // Uses liveUiState because classifications apply to live channels, the same state
                // the live and sports routes read.
                composable("classifications") {
                    val state by model.liveUiState.collectAsStateWithLifecycle()
                    ClassificationScreen(
                        state = state,
                        onSetClassification = model::setChannelClassification,
                        onBack = { navigationController.popBackStack() },
                    )
                }
                // A missing argument falls back to MOVIE. An unknown name makes
                // ContentType.valueOf throw IllegalArgumentException while this route composes.
                composable(
                    route = "categories/{type}",
                    arguments = listOf(navArgument("type") { type = NavType.StringType }),
                ) { entry ->
                    val type = ContentType.valueOf(entry.arguments?.getString("type") ?: ContentType.MOVIE.name)
                    // A when expression over the enum with no else, so it covers every ContentType
                    // constant. Adding a constant will not compile until it is mapped here.
                    // EPISODE shares the series state.
                    val flow = when (type) {
                        ContentType.LIVE -> model.liveUiState
                        ContentType.MOVIE -> model.movieUiState
                        ContentType.SERIES, ContentType.EPISODE -> model.seriesUiState
                    }
                    val state by flow.collectAsStateWithLifecycle()
                    CategorySettingsScreen(
                        type = type,
                        state = state,
                        onHidden = { categoryId, hidden -> model.setCategoryHidden(type, categoryId, hidden) },
                        onMove = { categoryId, direction -> model.moveCategory(type, categoryId, direction) },
                    )
                }
                composable(
                    route = "movie/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.StringType }),
                ) { entry ->
                    val state by model.movieUiState.collectAsStateWithLifecycle()
                    // Only the movies currently held in movieUiState are searched. If the id is
                    // not among them, the unavailable screen shows until a later state update adds
                    // it and recomposes this branch.
                    val movie = state.movies.firstOrNull { item -> item.id == entry.arguments?.getString("id") }
                    if (movie == null) {
                        MissingContentScreen("Movie unavailable", onBack = { navigationController.popBackStack() })
                    } else {
                        // Favorites store the content type as a string, so the enum name is
                        // compared together with the id.
                        val favorite = state.favorites.any { item -> item.contentType == ContentType.MOVIE.name && item.contentId == movie.id }
                        MovieDetailsScreen(
                            movie = movie,
                            favorite = favorite,
                            onFavorite = { model.toggleFavorite(ContentType.MOVIE, movie.id, movie.name, movie.posterUrl) },
                            onRefresh = { loaded -> model.refreshMovie(movie.id) { it?.let(loaded) } },
                            onPlay = {
                                model.playback(ContentType.MOVIE, movie.id, movie.name, movie.streamExtension, movie.posterUrl, movie.categoryId) { source ->
                                    playFromSource(source)
                                }
                            },
                        )
                    }
                }
                // Mirrors the movie route, but uses series state and also loads seasons for the
                // series found.
                composable(
                    route = "series/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.StringType }),
                ) { entry ->
                    val state by model.seriesUiState.collectAsStateWithLifecycle()
                    val series = state.series.firstOrNull { item -> item.id == entry.arguments?.getString("id") }
                    if (series == null) {
                        MissingContentScreen("Series unavailable", onBack = { navigationController.popBackStack() })
                    } else {
                        // Keyed on the series id, so seasons load once per series shown, and again
                        // only if a different id is displayed.
                        LaunchedEffect(series.id) { model.loadSeasons(series.id) }
                        val favorite = state.favorites.any { item -> item.contentType == ContentType.SERIES.name && item.contentId == series.id }
                        // seasons comes straight from the shared series state, with no filter by
                        // this series id at this point.
                        SeriesScreen(
                            series = series,
                            seasons = state.seasons,
                            favorite = favorite,
                            onFavorite = { model.toggleFavorite(ContentType.SERIES, series.id, series.name, series.posterUrl) },
                            onPlay = { episode ->
                                model.playback(ContentType.EPISODE, episode.id, episode.name, episode.streamExtension, episode.imageUrl, series.categoryId) { source ->
                                    playFromSource(source)
                                }
                            },
                        )
                    }
                }
                // Reads the source captured by playFromSource. Popping back leaves playerSource
                // set, so it is replaced only by the next successful playback request.
                composable("player") {
                    val source = playerSource
                    if (source == null) {
                        MissingContentScreen("Playback unavailable", onBack = { navigationController.popBackStack() })
                    } else {
                        PlayerScreen(source = source, container = container, onBack = { navigationController.popBackStack() })
                    }
                }
            }
        }
    }
}
