package com.sybevel.tv.ui

import com.sybevel.tv.data.local.MovieEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<MovieEntity>>.emitMoviesFlow(
    model: AppViewModel,
    value: String,
) {
    // Forwards every update from the repository flow for as long as it runs.
    emitAll(model.container.catalogRepository.movies(value))
}
