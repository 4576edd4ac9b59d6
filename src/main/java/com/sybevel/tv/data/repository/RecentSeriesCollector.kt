/*
 * Converts each emitted list of series entities into domain series and hands the result to the
 * wrapped collector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.SeriesEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Series
import kotlinx.coroutines.flow.FlowCollector

internal class RecentSeriesCollector(
    private val downstream: FlowCollector<List<Series>>,
) : FlowCollector<List<SeriesEntity>> {
    /**
     * List order is kept, and an empty list is still emitted downstream as an empty list.
     */
    override suspend fun emit(value: List<SeriesEntity>) = downstream.emit(value.map { it.toDomain() })
}
