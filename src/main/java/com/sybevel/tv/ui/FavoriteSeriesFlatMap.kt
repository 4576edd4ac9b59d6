/*
 * Streams the repository's favorite series for the given favorites into the enclosing collector.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.FavoriteEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Only entries typed "SERIES" supply ids, kept in list order.
 */
private suspend fun FlowCollector<Any?>.favoriteSeriesFlatMap(viewModel: AppViewModel, list: List<FavoriteEntity>) =
    viewModel.container.catalogRepository.favoriteSeries(list.filter { it.contentType == "SERIES" }.map { it.contentId }).let { emitAll(it) }
