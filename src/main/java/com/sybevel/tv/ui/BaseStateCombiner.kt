package com.sybevel.tv.ui

import com.sybevel.tv.data.repository.SearchBundle
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Series

object BaseStateCombiner {
    /**
     * The home triple is read by position. first fills homeMovieRows, second fills homeSeriesRows, and
     * third is the search bundle spread over the five search fields. error comes from the
     * personal state's error. Swapping the triple's order would put the movie and series rows in
     * the wrong fields.
     */
    fun combine(
        categories: AppViewModel.CategoryState,
        catalogs: AppViewModel.CatalogState,
        personal: AppViewModel.PersonalState,
        home: Triple<Map<String, List<Movie>>, Map<String, List<Series>>, SearchBundle>,
        featured: AppViewModel.FeaturedState
    ): AppUiState = AppUiState(
        error = personal.error,
        liveCategories = categories.live,
        movieCategories = categories.movies,
        seriesCategories = categories.series,
        selectedLiveCategory = categories.selectedLive,
        selectedMovieCategory = categories.selectedMovie,
        selectedSeriesCategory = categories.selectedSeries,
        channels = catalogs.channels,
        movies = catalogs.movies,
        series = catalogs.series,
        programs = catalogs.programs,
        seasons = catalogs.seasons,
        favorites = personal.favorites,
        continueWatching = personal.progress,
        recentActivity = personal.recent,
        favoriteChannels = featured.channels,
        favoriteMovies = featured.movies,
        favoriteSeries = featured.series,
        trendingMovies = featured.trendingMovies,
        trendingSeries = featured.trendingSeries,
        syncStates = personal.sync,
        homeMovieRows = home.first,
        homeSeriesRows = home.second,
        searchChannels = home.third.channels,
        searchMovies = home.third.movies,
        searchSeries = home.third.series,
        searchPrograms = home.third.programs,
        searchEpisodes = home.third.episodes
    )
}
