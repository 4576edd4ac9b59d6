package com.sybevel.tv.data.local

/**
 * Equality and hashCode cover all seven fields, including id and createdAtMillis.
 */
data class ProgramReminderEntity(
    val id: String,
    val profileId: String,
    val channelId: String,
    val programId: String,
    val title: String,
    val startsAtMillis: Long,
    val createdAtMillis: Long,
)
