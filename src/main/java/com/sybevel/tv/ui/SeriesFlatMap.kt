/*
 * Streams the repository's series flow for the given id, which may be null, into the enclosing
 * collector.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun FlowCollector<Any?>.seriesFlatMap(viewModel: AppViewModel, id: String?) =
    viewModel.container.catalogRepository.series(id).let { emitAll(it) }
