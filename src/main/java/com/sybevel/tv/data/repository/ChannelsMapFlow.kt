/*
 * Wraps an entity flow so that collectors receive domain channel lists, routing each collection
 * through a ChannelsMapCollector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.ChannelEntity
import com.sybevel.tv.domain.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChannelsMapFlow(private val upstream: Flow<List<ChannelEntity>>) : Flow<List<Channel>> {
    override suspend fun collect(collector: FlowCollector<List<Channel>>) {
        // Every collect call starts a fresh upstream collection and returns only when that
        // collection ends.
        upstream.collect(ChannelsMapCollector(downstream = collector))
    }
}
