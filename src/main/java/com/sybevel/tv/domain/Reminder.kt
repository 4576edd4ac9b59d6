/*
 * Reminder for one program on one channel, scoped to a profile.
 */
package com.sybevel.tv.domain

data class Reminder(
    val id: String,
    val profileId: String,
    val channelId: String,
    val programId: String,
    val title: String,
    val startsAtMillis: Long
)
