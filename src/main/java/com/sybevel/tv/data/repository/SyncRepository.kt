/*
 * Keeps one refresh-state row per section in the DAO, keyed by the section's enum name.
 * shouldRefresh decides whether a section needs reloading. run wraps the reload work, recording
 * REFRESHING before it and READY or FAILED after it. states streams every stored row, mapped to
 * domain statuses.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.SyncStateEntity
import com.sybevel.tv.data.local.toDomain
import com.sybevel.tv.domain.SyncSection
import com.sybevel.tv.domain.SyncStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SyncRepository(private val dao: AppDao) {
    val states: Flow<List<SyncStatus>> = dao.syncStates().map { rows -> rows.map { it.toDomain() } }

    /**
     * A forced call skips the lookup, and a section with no stored row always counts as due for a
     * refresh.
     */
    suspend fun shouldRefresh(section: SyncSection, ttl: Long, force: Boolean): Boolean {
        if (force) return true
        val status = dao.syncState(section.name)?.toDomain()
        return status == null || status.isStale(System.currentTimeMillis(), ttl)
    }

    suspend fun <T> run(section: SyncSection, block: suspend () -> T): T {
        val started = System.currentTimeMillis()
        val previous = dao.syncState(section.name)
        // Carries the previous success time forward, so a refresh that is running or has failed
        // keeps the last good timestamp.
        dao.upsertSyncState(SyncStateEntity(section.name, "REFRESHING", previous?.lastSuccessMillis, started, null))
        return try {
            val result = block()
            dao.upsertSyncState(SyncStateEntity(section.name, "READY", System.currentTimeMillis(), started, null))
            result
        } catch (error: Throwable) {
            // Stores the error message and rethrows, so the caller still receives the original
            // failure.
            dao.upsertSyncState(SyncStateEntity(section.name, "FAILED", previous?.lastSuccessMillis, started, error.message))
            throw error
        }
    }
}
