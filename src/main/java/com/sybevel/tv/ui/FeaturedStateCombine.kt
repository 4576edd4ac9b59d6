package com.sybevel.tv.ui

internal class FeaturedStateCombine : suspend (List<com.sybevel.tv.domain.Channel>, List<com.sybevel.tv.domain.Movie>, List<com.sybevel.tv.domain.Series>, List<com.sybevel.tv.domain.Movie>, List<com.sybevel.tv.domain.Series>) -> com.sybevel.tv.ui.AppViewModel.FeaturedState {
  /**
   * Order matters: p2/p3 are the plain lists and p4/p5 the trending ones, and swapping same-typed
   * lists still compiles.
   */
  override suspend fun invoke(
    p1: List<com.sybevel.tv.domain.Channel>,
    p2: List<com.sybevel.tv.domain.Movie>,
    p3: List<com.sybevel.tv.domain.Series>,
    p4: List<com.sybevel.tv.domain.Movie>,
    p5: List<com.sybevel.tv.domain.Series>,
  ): com.sybevel.tv.ui.AppViewModel.FeaturedState = com.sybevel.tv.ui.AppViewModel.FeaturedState(
    channels = p1,
    movies = p2,
    series = p3,
    trendingMovies = p4,
    trendingSeries = p5
  )
}
