/*
 * Bundles movie rows, series rows and search results into one Triple without changing them, so
 * three separate inputs travel as one combined value.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.repository.SearchBundle
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Series

class HomeStateCombiner {
        suspend operator fun invoke(
            movieRows: Map<String, List<Movie>>,
            seriesRows: Map<String, List<Series>>,
            search: SearchBundle
        ): Triple<Map<String, List<Movie>>, Map<String, List<Series>>, SearchBundle> = Triple(
            movieRows,
            seriesRows,
            search
        )
    }
