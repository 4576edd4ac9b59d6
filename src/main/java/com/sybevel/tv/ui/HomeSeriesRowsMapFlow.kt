/*
 * Turns a flow of series lists into a flow of category-name and list pairs.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.domain.Series

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HomeSeriesRowsMapFlow(
    private val source: Flow<List<Series>>,
    private val category: CategoryEntity
) : Flow<Pair<String, List<Series>>> {

    override suspend fun collect(collector: FlowCollector<Pair<String, List<Series>>>) {
        // Nothing runs until collect is called, and each collection subscribes to the source
        // again.
        source.collect(HomeSeriesRowsMapCollector(collector, category))
    }
}
