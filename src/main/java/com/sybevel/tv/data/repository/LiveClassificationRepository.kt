/*
 * Classifies live categories as sports or general and stores the result through the DAO; seeding
 * only guesses for categories without a row, so earlier guesses and manual choices saved with the
 * override flag stay untouched.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.data.local.ChannelClassificationEntity
import com.sybevel.tv.domain.ChannelClassification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class LiveClassificationRepository(private val dao: AppDao) {
    val classifications: Flow<List<ChannelClassificationEntity>> = dao.channelClassifications()

    suspend fun seed(categories: List<CategoryEntity>) {
        // Reads one snapshot of the stored rows; categories whose id already has a row are
        // skipped, and every new row from one call shares the same timestamp.
        val existing = classifications.first().associateBy { it.categoryId }
        val now = System.currentTimeMillis()
        categories.filter { it.id !in existing }.forEach { category ->
            dao.upsertClassification(
                ChannelClassificationEntity(
                    categoryId = category.id,
                    classification = infer(category.name).name,
                    userOverride = false,
                    updatedAtMillis = now,
                ),
            )
        }
    }

    /**
     * Marks the row as a user override and replaces any earlier guess for that category.
     */
    suspend fun set(categoryId: String, classification: ChannelClassification) {
        dao.upsertClassification(
            ChannelClassificationEntity(categoryId, classification.name, true, System.currentTimeMillis()),
        )
    }

    companion object {
        // Case-insensitive substrings that mark a category name as sports.
        private val sportsTokens = listOf("sport", "nfl", "nba", "nhl", "mlb", "soccer", "football", "baseball", "basketball", "hockey", "golf", "tennis", "ufc", "boxing", "ppv", "espn")

        /**
         * Matches any token anywhere in the name, ignoring case, so "US NFL Network" gives SPORTS
         * and "News 24" gives GENERAL.
         */
        fun infer(name: String): ChannelClassification {
            return if (sportsTokens.any { name.contains(it, ignoreCase = true) }) ChannelClassification.SPORTS else ChannelClassification.GENERAL
        }
    }
}
