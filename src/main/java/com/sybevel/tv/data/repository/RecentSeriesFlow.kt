/*
 * Presents a flow of series entity lists as a flow of domain series lists, converting each list as
 * it is collected.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.SeriesEntity
import com.sybevel.tv.domain.Series
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RecentSeriesFlow(
    private val upstream: Flow<List<SeriesEntity>>,
) : Flow<List<Series>> {
    /**
     * Each call wraps the caller's collector and suspends until collection of the upstream flow
     * ends.
     */
    override suspend fun collect(collector: FlowCollector<List<Series>>) = upstream.collect(RecentSeriesCollector(collector))
}
