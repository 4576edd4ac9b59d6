/*
 * Maps each list of channel entities from the favorites source to domain channels and passes it
 * downstream unchanged in order.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.ChannelEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Channel
import kotlinx.coroutines.flow.FlowCollector

class FavoriteChannelsMapCollector(
    private val downstream: FlowCollector<List<Channel>>,
) : FlowCollector<List<ChannelEntity>> {
    override suspend fun emit(value: List<ChannelEntity>) {
        // A list of three entities yields three channels, and a list of zero yields an empty
        // emission.
        downstream.emit(value = value.map { it.toDomain() })
    }
}
