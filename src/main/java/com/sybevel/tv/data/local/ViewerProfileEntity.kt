package com.sybevel.tv.data.local

/**
 * pinHash is nullable whatever requiresPin says; this class does not tie the two together.
 */
data class ViewerProfileEntity(
    val id: String,
    val name: String,
    val avatar: String,
    val isKids: Boolean,
    val requiresPin: Boolean,
    val pinHash: String?,
    val active: Boolean,
    val updatedAtMillis: Long,
)
