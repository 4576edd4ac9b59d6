/*
 * Converts each emitted list of movie entities into domain movies and hands the result to the
 * wrapped collector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.MovieEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Movie
import kotlinx.coroutines.flow.FlowCollector

internal class RecentMoviesCollector(
    private val downstream: FlowCollector<List<Movie>>,
) : FlowCollector<List<MovieEntity>> {
    /**
     * List order is kept, and an empty list is still emitted downstream as an empty list.
     */
    override suspend fun emit(value: List<MovieEntity>) = downstream.emit(value.map { it.toDomain() })
}
