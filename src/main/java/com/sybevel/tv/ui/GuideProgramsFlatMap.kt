/*
 * Streams guide programs for the paired ids and two range bounds into the enclosing collector.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Both bounds go through toLong, so a value such as 2.7 becomes 2.
 */
private suspend fun FlowCollector<Any?>.guideProgramsFlatMap(viewModel: AppViewModel, pair: Pair<List<String>, Pair<Number, Number>>) =
    viewModel.container.guideRepository.programs(pair.first, pair.second.first.toLong(), pair.second.second.toLong())
        .let { emitAll(it) }
