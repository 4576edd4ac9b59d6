package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.MovieEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Movie
import kotlinx.coroutines.flow.FlowCollector

class FavoriteMoviesMapCollector(
    private val downstream: FlowCollector<List<Movie>>,
) : FlowCollector<List<MovieEntity>> {
    override suspend fun emit(value: List<MovieEntity>) {
        // Mapping runs on the collecting coroutine before each downstream emit, in the same order
        // as upstream.
        downstream.emit(value = value.map { it.toDomain() })
    }
}
