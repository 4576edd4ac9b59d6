/*
 * Serves the program guide from the local database and refreshes it from the IPTV provider. Reads
 * go only through the DAO as a flow mapped to domain objects. A refresh picks channels whose guide
 * is not fresh, fetches them concurrently and upserts the results inside the sync repository's
 * GUIDE section.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.data.local.toEntity
import com.sybevel.tv.domain.IptvProvider
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.SyncSection
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit

class GuideRepository(
    private val provider: IptvProvider,
    private val dao: AppDao,
    private val sync: SyncRepository
) {
    /**
     * Serialises refresh calls, so overlapping calls run one after another and each sees the
     * previous call's stored guide when checking freshness.
     */
    private val refreshMutex = Mutex()

    fun programs(channelIds: List<String>, startMillis: Long, endMillis: Long): Flow<List<Program>> {
        // An empty channel list emits one empty list without querying the DAO.
        if (channelIds.isEmpty()) return flowOf(emptyList())
        return dao.programs(channelIds, startMillis, endMillis).map { rows -> rows.map { it.toDomain() } }
    }

    suspend fun refresh(channelIds: List<String>, perChannel: Int = 8, force: Boolean = false) {
        refreshMutex.withLock {
            // This first pass passes force = true, so it only removes duplicates and caps the list
            // at 40, which bounds the freshness query.
            val targetIds = guideTargets(channelIds, emptySet(), force = true)
            if (targetIds.isEmpty()) return
            val now = System.currentTimeMillis()
            // A forced refresh skips the freshness query, so every target channel is fetched.
            val freshIds = if (force) emptySet() else dao.channelsWithFreshGuide(targetIds, now - CachePolicy.GUIDE_TTL).toSet()
            val ids = guideTargets(targetIds, freshIds, force)
            if (ids.isEmpty()) return
            sync.run(SyncSection.GUIDE) {
                coroutineScope {
                    // At most five provider requests run at once.
                    val semaphore = Semaphore(5)
                    val results = ids.map { channelId ->
                        async {
                            // runCatching keeps one failing channel from cancelling its siblings
                            // in the coroutineScope.
                            semaphore.withPermit { runCatching { provider.guide(channelId, perChannel) } }
                        }
                    }.awaitAll()
                    // Fail only when no channel could be fetched.
                    if (results.none { it.isSuccess }) throw results.firstNotNullOf { it.exceptionOrNull() }
                    val programs = results.mapNotNull { it.getOrNull() }.flatten()
                    if (programs.isNotEmpty()) dao.upsertPrograms(programs.map { it.toEntity(now) })
                }
            }
        }
    }

    suspend fun cleanup() {
        // 48 * 60 * 60_000 = 172,800,000 ms, so this deletes programs older than 48 hours.
        dao.deleteOldPrograms(System.currentTimeMillis() - 48 * 60 * 60_000)
    }

    companion object {
        /**
         * Example: ["a","b","a"] with freshIds {"b"} gives ["a"] when force is false and ["a","b"]
         * when force is true. The cap of 40 applies before the fresh ids are filtered out.
         */
        internal fun guideTargets(channelIds: List<String>, freshIds: Set<String>, force: Boolean): List<String> =
            channelIds.distinct().take(40).filterNot { !force && it in freshIds }
    }
}
