/*
 * Bundles five home-screen lists into one FeaturedState, typed as a five-argument suspend function
 * so it fits wherever a five-value transform is expected.
 */
package com.sybevel.tv.ui

/**
 * Keeps no state, so one instance can be reused; each call hands every list reference straight to
 * the matching FeaturedState field, with no filtering.
 */
internal class FeaturedStateCombine : suspend (List<com.sybevel.tv.domain.Channel>, List<com.sybevel.tv.domain.Movie>, List<com.sybevel.tv.domain.Series>, List<com.sybevel.tv.domain.Movie>, List<com.sybevel.tv.domain.Series>) -> com.sybevel.tv.ui.AppViewModel.FeaturedState {
  /**
   * Order matters: movies/series are the plain lists and trendingMovies/trendingSeries the trending ones, and swapping same-typed
   * lists still compiles.
   */
  override suspend fun invoke(
    channels: List<com.sybevel.tv.domain.Channel>,
    movies: List<com.sybevel.tv.domain.Movie>,
    series: List<com.sybevel.tv.domain.Series>,
    trendingMovies: List<com.sybevel.tv.domain.Movie>,
    trendingSeries: List<com.sybevel.tv.domain.Series>,
  ): com.sybevel.tv.ui.AppViewModel.FeaturedState = com.sybevel.tv.ui.AppViewModel.FeaturedState(
    channels = channels,
    movies = movies,
    series = series,
    trendingMovies = trendingMovies,
    trendingSeries = trendingSeries
  )
}
