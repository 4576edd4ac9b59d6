/*
 * Maps each emitted list of movie entities to domain movies and forwards it downstream.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.MovieEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Movie
import kotlinx.coroutines.flow.FlowCollector

internal class HomeMoviesMappingCollector(
	private val downstream: FlowCollector<List<Movie>>
) : FlowCollector<List<MovieEntity>> {
	override suspend fun emit(value: List<MovieEntity>) {
		// A new list per emission keeps the input order, and an empty input still emits an empty
		// list.
		val mapped = mutableListOf<Movie>()
		value.forEach { entity -> mapped += entity.toDomain() }
		downstream.emit(mapped)
	}
}
