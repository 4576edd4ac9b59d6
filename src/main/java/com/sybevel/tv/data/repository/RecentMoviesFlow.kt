/*
 * Presents a flow of movie entity lists as a flow of domain movie lists, converting each list as
 * it is collected.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.MovieEntity
import com.sybevel.tv.domain.Movie
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RecentMoviesFlow(
    private val upstream: Flow<List<MovieEntity>>,
) : Flow<List<Movie>> {
    /**
     * Each call wraps the caller's collector and suspends until collection of the upstream flow
     * ends.
     */
    override suspend fun collect(collector: FlowCollector<List<Movie>>) = upstream.collect(RecentMoviesCollector(collector))
}
