/*
 * Room row holding one classification per category id, with a user-override flag and update time.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channel_classifications")
data class ChannelClassificationEntity(
    @PrimaryKey val categoryId: String,
    val classification: String,
    val userOverride: Boolean,
    val updatedAtMillis: Long
)
