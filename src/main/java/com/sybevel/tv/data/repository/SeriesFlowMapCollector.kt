package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.SeriesEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Series

import kotlinx.coroutines.flow.FlowCollector

internal class SeriesFlowMapCollector(
    private val collector: FlowCollector<List<Series>>
) : FlowCollector<List<SeriesEntity>> {
    override suspend fun emit(value: List<SeriesEntity>) {
        // An empty list is forwarded as an empty list rather than skipped.
        collector.emit(value.map { it.toDomain() })
    }
}
