/*
 * Exposes a channel-list flow as an id-list flow; every collect collects the source once, passing
 * each emission through ChannelIdCollector.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelIdFlow(private val source: Flow<List<Channel>>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(ChannelIdCollector(collector))
    }
}
