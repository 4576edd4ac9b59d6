/*
 * Presents a flow of movie-entity lists as a flow of domain movies through the home movie
 * collector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.MovieEntity
import com.sybevel.tv.domain.Movie
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class HomeMoviesMappingFlow(
	private val upstream: Flow<List<MovieEntity>>
) : Flow<List<Movie>> {
	/**
	 * Each collect call collects upstream again with a new wrapper.
	 */
	override suspend fun collect(collector: FlowCollector<List<Movie>>) {
		upstream.collect(HomeMoviesMappingCollector(collector))
	}
}
