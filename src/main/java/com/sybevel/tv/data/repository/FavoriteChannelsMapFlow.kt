/*
 * Turns the favorite channel entity flow into domain channel lists by feeding upstream emissions
 * through a FavoriteChannelsMapCollector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.ChannelEntity
import com.sybevel.tv.domain.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteChannelsMapFlow(private val upstream: Flow<List<ChannelEntity>>) : Flow<List<Channel>> {
    override suspend fun collect(collector: FlowCollector<List<Channel>>) {
        // Errors from upstream or from the mapping propagate out of this collect call.
        upstream.collect(FavoriteChannelsMapCollector(downstream = collector))
    }
}
