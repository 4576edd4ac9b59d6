package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.data.local.SeriesEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

// One row per home category, combined into a single map.
internal suspend fun FlowCollector<Map<String, List<SeriesEntity>>>.emitHomeSeriesRowsFlow(
    model: AppViewModel,
    value: List<CategoryEntity>,
) {
    val categories = AppViewModel.homeCategories(value)

    // combine on an empty list would complete silently, so an explicit empty map gives the home
    // screen a first value.
    if (categories.isEmpty()) {
        emitAll(flowOf(emptyMap()))
    } else {
        val rows =
            categories.map { category ->
                model.container.catalogRepository.homeSeries(category.id)
                    .map { series -> category.name to series }
            }
        // Waits until each category row has emitted once; entries keep category order, and a
        // duplicate name keeps the later row.
        emitAll(combine(rows) { it.toMap() })
    }
}
