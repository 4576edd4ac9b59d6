/*
 * Room row for a favorite; the composite key lets one id be favorited once per content type.
 */
package com.sybevel.tv.data.local

import androidx.room.Entity

@Entity(tableName = "favorites", primaryKeys = ["contentType", "contentId"])
data class FavoriteEntity(
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val addedAtMillis: Long,
)
