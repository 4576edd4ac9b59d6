/*
 * Presents the favorite movie entity flow as domain movie lists, collecting upstream through a
 * FavoriteMoviesMapCollector on each collection.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.MovieEntity
import com.sybevel.tv.domain.Movie
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteMoviesMapFlow(private val upstream: Flow<List<MovieEntity>>) : Flow<List<Movie>> {
    override suspend fun collect(collector: FlowCollector<List<Movie>>) {
        // Nothing is cached between calls, so each collector triggers its own upstream collection.
        upstream.collect(FavoriteMoviesMapCollector(downstream = collector))
    }
}
