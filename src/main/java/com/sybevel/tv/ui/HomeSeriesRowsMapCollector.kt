/*
 * Forwards each emitted series list downstream as a pair of the category's name and that list, so
 * each row carries its label.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.domain.Series

import kotlinx.coroutines.flow.FlowCollector

class HomeSeriesRowsMapCollector(
    private val downstream: FlowCollector<Pair<String, List<Series>>>,
    private val category: CategoryEntity
) : FlowCollector<List<Series>> {
    override suspend fun emit(value: List<Series>) {
        downstream.emit(category.name to value)
    }
}
