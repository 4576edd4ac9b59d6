/*
 * Presents a flow of SeriesEntity lists as a flow of domain Series lists. Each collect subscribes
 * to the source flow and sends every emitted list through SeriesFlowMapCollector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.SeriesEntity
import com.sybevel.tv.domain.Series

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SeriesFlowMap(
    private val flow: Flow<List<SeriesEntity>>
) : Flow<List<Series>> {
    override suspend fun collect(collector: FlowCollector<List<Series>>) {
        flow.collect(SeriesFlowMapCollector(collector))
    }
}
