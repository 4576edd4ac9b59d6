/*
 * Builds an AppViewModel.CategoryState from three category lists plus two selected ids.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

object CategoryStateCombiner {
    /**
     * liveId and movieId are passed positionally after the three lists, in that order.
     */
    fun combine(
        live: List<CategoryEntity>,
        movies: List<CategoryEntity>,
        series: List<CategoryEntity>,
        liveId: String,
        movieId: String
    ): AppViewModel.CategoryState =
        AppViewModel.CategoryState(live, movies, series, liveId, movieId)
}
