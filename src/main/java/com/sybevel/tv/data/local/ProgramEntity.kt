package com.sybevel.tv.data.local

/**
 * fetchedAt is the only field with a default: zero when the caller omits it.
 */
data class ProgramEntity(
    val id: String,
    val channelId: String,
    val title: String,
    val description: String?,
    val startsAtMillis: Long,
    val endsAtMillis: Long,
    val hasArchive: Boolean,
    val fetchedAt: Long = 0,
)
