/*
 * Stores per-content-type category preferences (a hidden flag and a display order) through the
 * DAO, keyed by the type's name and the category id. The setters write user choices directly.
 * merge folds a freshly fetched category list into storage while keeping any hidden or order value
 * already stored, and seeds new categories from their name and list position.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.domain.Category
import com.sybevel.tv.domain.ContentType

import kotlinx.coroutines.flow.Flow

class CategoryPreferencesRepository(
    private val dao: AppDao
) {
    fun categories(type: ContentType): Flow<List<CategoryEntity>> = dao.categories(type.name)

    suspend fun setHidden(type: ContentType, id: String, hidden: Boolean) {
        dao.setCategoryHidden(type.name, id, hidden)
    }

    suspend fun setOrder(type: ContentType, orderedIds: List<String>) {
        // Each id's list position becomes its displayOrder, one DAO write per id; ids left out of
        // the list keep their old order.
        orderedIds.forEachIndexed { index, id ->
            dao.setCategoryOrder(type.name, id, index)
        }
    }

    suspend fun merge(type: ContentType, categories: List<Category>, seenAt: Long) {
        // Stored rows are read once before the upsert, so the user's earlier choices survive the
        // overwrite.
        val existing = dao.categoriesSnapshot(type.name).associateBy { it.id }
        dao.upsertCategories(
            categories.mapIndexed { index, category ->
                val previous = existing[category.id]
                CategoryEntity(
                    contentType = type.name,
                    id = category.id,
                    name = category.name,
                    hidden = previous?.hidden ?: isMature(category.name),
                    displayOrder = previous?.displayOrder ?: index,
                    lastSeenAt = seenAt
                )
            }
        )
    }

    companion object {
        // New categories whose name contains one of these tokens start out hidden.
        private val matureTokens = listOf("adult", "xxx", "18+", "18 plus", "porn", "playboy", "erotic")

        fun isMature(name: String): Boolean {
            val value = name.lowercase()
            // The match is a case-insensitive substring check: "Adult Movies" becomes "adult
            // movies" and matches "adult".
            return matureTokens.any(value::contains)
        }
    }
}
