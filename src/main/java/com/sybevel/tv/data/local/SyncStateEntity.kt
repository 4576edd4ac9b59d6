package com.sybevel.tv.data.local

/**
 * One sync status per section; both timestamps are nullable, so a section may have neither.
 */
data class SyncStateEntity(
    val section: String,
    val phase: String,
    val lastSuccessMillis: Long?,
    val lastAttemptMillis: Long?,
    val message: String?,
)
