package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.EpisodeEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.Episode
import kotlinx.coroutines.flow.FlowCollector

class EpisodesMapCollector(
    private val downstream: FlowCollector<List<Episode>>,
) : FlowCollector<List<EpisodeEntity>> {
    override suspend fun emit(value: List<EpisodeEntity>) {
        // This suspends until the downstream emit returns, so upstream waits for the consumer each
        // time.
        downstream.emit(value = value.map { it.toDomain() })
    }
}
