/*
 * Room row for a profile's reminder about a program, storing its channel, program id, title and
 * start time.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.Index

/**
 * The key is the reminder's own id, so the same program can appear in more than one row.
 */
@Entity(tableName = "program_reminders", primaryKeys = ["id"], indices = [Index("profileId"), Index("startsAtMillis")])
data class ProgramReminderEntity(
    val id: String,
    val profileId: String,
    val channelId: String,
    val programId: String,
    val title: String,
    val startsAtMillis: Long,
    val createdAtMillis: Long,
)
