package com.sybevel.tv.data.local

data class FavoriteEntity(
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val addedAtMillis: Long,
)
