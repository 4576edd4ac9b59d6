/*
 * Exposes an episode entity flow as a flow of domain episode lists by collecting upstream through
 * an EpisodesMapCollector.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.EpisodeEntity
import com.sybevel.tv.domain.Episode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EpisodesMapFlow(private val upstream: Flow<List<EpisodeEntity>>) : Flow<List<Episode>> {
    override suspend fun collect(collector: FlowCollector<List<Episode>>) {
        // A new collector wrapper is made on each call, so concurrent collections share no state
        // here.
        upstream.collect(EpisodesMapCollector(downstream = collector))
    }
}
