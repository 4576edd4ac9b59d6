package com.sybevel.tv.ui

import com.sybevel.tv.data.local.ChannelEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<ChannelEntity>>.emitChannelsFlow(
    model: AppViewModel,
    value: String,
) {
    // Forwards every update from the repository flow for as long as it runs.
    emitAll(model.container.catalogRepository.channels(value))
}
