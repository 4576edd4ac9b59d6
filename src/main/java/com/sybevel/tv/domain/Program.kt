/*
 * One scheduled program on one channel, bounded by start and end times in milliseconds.
 */
package com.sybevel.tv.domain

data class Program(
    val id: String,
    val channelId: String,
    val title: String,
    val description: String?,
    val startsAtMillis: Long,
    val endsAtMillis: Long,
    val hasArchive: Boolean = false,
)
