package com.sybevel.tv.data.repository

import com.sybevel.tv.domain.ContentType

// Loads the provider's categories for the given type and merges them into the stored preferences.
private suspend fun CatalogRepository.fetchCategories(type: ContentType) {
    // EPISODE has no provider categories, so the merge gets an empty list and upserts nothing.
    val categories = when (type) {
        ContentType.LIVE -> provider.liveCategories()
        ContentType.MOVIE -> provider.movieCategories()
        ContentType.SERIES -> provider.seriesCategories()
        ContentType.EPISODE -> emptyList()
    }
    // One timestamp is shared by every category written in this merge.
    val now = System.currentTimeMillis()
    categoryPreferences.merge(type, categories, now)
}
