package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.data.local.MovieEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

// One row per home category, combined into a single map.
internal suspend fun FlowCollector<Map<String, List<MovieEntity>>>.emitHomeMovieRowsFlow(
    model: AppViewModel,
    value: List<CategoryEntity>,
) {
    val categories = AppViewModel.homeCategories(value)

    // combine over an empty list never emits, so an empty map is sent directly to keep collectors
    // from waiting forever.
    if (categories.isEmpty()) {
        emitAll(flowOf(emptyMap()))
    } else {
        val rows =
            categories.map { category ->
                model.container.catalogRepository.homeMovies(category.id)
                    .map { movies -> category.name to movies }
            }
        // No map appears until every category row has emitted once; a repeated category name keeps
        // the later row.
        emitAll(combine(rows) { it.toMap() })
    }
}
