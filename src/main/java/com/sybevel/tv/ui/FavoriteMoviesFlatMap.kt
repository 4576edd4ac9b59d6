/*
 * Streams the repository's favorite movies for the given favorites into the enclosing collector.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.FavoriteEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Only entries typed "MOVIE" supply ids, kept in list order.
 */
private suspend fun FlowCollector<Any?>.favoriteMoviesFlatMap(viewModel: AppViewModel, list: List<FavoriteEntity>) =
    viewModel.container.catalogRepository.favoriteMovies(list.filter { it.contentType == "MOVIE" }.map { it.contentId }).let { emitAll(it) }
