package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.ChannelEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Channel
import kotlinx.coroutines.flow.FlowCollector

class ChannelsMapCollector(
    private val downstream: FlowCollector<List<Channel>>,
) : FlowCollector<List<ChannelEntity>> {
    override suspend fun emit(value: List<ChannelEntity>) {
        // Order and size are kept, and an empty list is still forwarded as an empty list.
        downstream.emit(value = value.map { it.toDomain() })
    }
}
