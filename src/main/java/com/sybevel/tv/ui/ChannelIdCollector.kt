/*
 * Maps each channel list to its ids, drops repeats while keeping first-seen order, and emits at
 * most 24 downstream.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.Channel
import kotlinx.coroutines.flow.FlowCollector

class ChannelIdCollector(private val collector: FlowCollector<List<String>>) : FlowCollector<List<Channel>> {
    override suspend fun emit(value: List<Channel>) {
        collector.emit(value.map { it.id }.distinct().take(24))
    }
}
