/*
 * Moves one category by a step within the current order for its content type, then saves the full
 * reordered id list through the category preferences repository.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.domain.ContentType

class MoveCategoryAction(
    private val type: ContentType,
    private val model: AppViewModel,
    private val direction: Int,
    private val id: String
) {
    suspend operator fun invoke() {
        val categories: List<CategoryEntity> = when (type) {
            ContentType.LIVE -> model.state.value.liveCategories
            ContentType.MOVIE -> model.state.value.movieCategories
            ContentType.SERIES -> model.state.value.seriesCategories
            // Episodes have no category list, so the move does nothing for them.
            ContentType.EPISODE -> emptyList()
        }
        val index = categories.indexOfFirst { it.id == id }
        if (index < 0 || categories.isEmpty()) return
        // Moves past either end are clamped, so index 0 with direction -1 stays at 0 and returns
        // without saving.
        val target = (index + direction).coerceIn(0, categories.lastIndex)
        if (index == target) return
        val reordered = categories.toMutableList()
        reordered.add(target, reordered.removeAt(index))
        model.container.categoryPreferencesRepository.setOrder(type, reordered.map { it.id })
    }
}
