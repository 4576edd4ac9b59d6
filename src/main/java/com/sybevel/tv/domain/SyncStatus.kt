/*
 * Per-section sync state, starting at IDLE with no timestamps.
 */
package com.sybevel.tv.domain

data class SyncStatus(
    val section: SyncSection,
    val phase: SyncPhase = SyncPhase.IDLE,
    val lastSuccessMillis: Long? = null,
    val lastAttemptMillis: Long? = null,
    val message: String? = null
) {
    /**
     * A section that has never succeeded is stale; e.g. success 1000, now 5000, ttl 3000 gives
     * 4000 > 3000, stale, while an age exactly equal to the ttl still counts as fresh.
     */
    fun isStale(now: Long, ttlMillis: Long): Boolean = lastSuccessMillis == null || now - lastSuccessMillis > ttlMillis
}
