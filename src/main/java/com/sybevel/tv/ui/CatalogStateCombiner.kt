/*
 * Packs five catalog lists into one AppViewModel.CatalogState, passing them to its constructor by
 * position in the order channels, movies, series, programs, seasons.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.Season
import com.sybevel.tv.domain.Series

object CatalogStateCombiner {
    fun combine(
        channels: List<Channel>,
        movies: List<Movie>,
        series: List<Series>,
        programs: List<Program>,
        seasons: List<Season>
    ): AppViewModel.CatalogState =
        AppViewModel.CatalogState(channels, movies, series, programs, seasons)
}
