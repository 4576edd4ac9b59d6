/*
 * Maps each emitted list of series entities to domain series and forwards it downstream.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.SeriesEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Series
import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteSeriesMappingCollector(
	private val downstream: FlowCollector<List<Series>>
) : FlowCollector<List<SeriesEntity>> {
	override suspend fun emit(value: List<SeriesEntity>) {
		// A new list per emission keeps the input order, and an empty input still emits an empty
		// list.
		val mapped = mutableListOf<Series>()
		value.forEach { entity -> mapped += entity.toDomain() }
		downstream.emit(mapped)
	}
}
