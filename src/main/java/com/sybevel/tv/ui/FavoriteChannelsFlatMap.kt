/*
 * Streams the repository's favorite channels for the given favorites into the enclosing collector.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.FavoriteEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Only entries typed "LIVE" supply ids, kept in list order.
 */
private suspend fun FlowCollector<Any?>.favoriteChannelsFlatMap(viewModel: AppViewModel, list: List<FavoriteEntity>) =
    viewModel.container.catalogRepository.favoriteChannels(list.filter { it.contentType == "LIVE" }.map { it.contentId }).let { emitAll(it) }
