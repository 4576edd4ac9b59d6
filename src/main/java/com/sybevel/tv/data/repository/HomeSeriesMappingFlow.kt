/*
 * Presents a flow of series-entity lists as a flow of domain series through the home series
 * collector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.SeriesEntity
import com.sybevel.tv.domain.Series
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HomeSeriesMappingFlow(
	private val upstream: Flow<List<SeriesEntity>>
) : Flow<List<Series>> {
	/**
	 * Each collect call collects upstream again with a new wrapper.
	 */
	override suspend fun collect(collector: FlowCollector<List<Series>>) {
		upstream.collect(HomeSeriesMappingCollector(collector))
	}
}
