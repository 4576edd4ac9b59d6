/*
 * Picks the trending category from the list and streams its home movies into the enclosing
 * collector, falling back to recent movies when no category is picked.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Any?>.trendingMoviesFlatMap(viewModel: AppViewModel, list: List<CategoryEntity>) {
    val trending = AppViewModel.trendingCategory(list)
    emitAll(trending?.let { viewModel.container.catalogRepository.homeMovies(it.id, 40) } ?: viewModel.container.catalogRepository.recentMovies())
}
