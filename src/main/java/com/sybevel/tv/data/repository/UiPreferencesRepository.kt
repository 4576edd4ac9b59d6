/*
 * Persists UI preferences as named string rows through the DAO and reads them back as flows.
 * Category choices use one key per content type.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.UiPreferenceEntity
import com.sybevel.tv.domain.ContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UiPreferencesRepository(private val dao: AppDao) {
    fun selectedCategory(type: ContentType): Flow<String?> = dao.preference("selected_category_${type.name}")

    suspend fun setSelectedCategory(type: ContentType, id: String?) {
        // A null id is written as an empty string, not deleted.
        dao.upsertPreference(UiPreferenceEntity("selected_category_${type.name}", id.orEmpty()))
    }

    /**
     * Missing or non-numeric stored text reads as 0 minutes.
     */
    fun epgOffsetMinutes(): Flow<Int> = dao.preference("epg_offset_minutes").map { it?.toIntOrNull() ?: 0 }

    suspend fun setEpgOffsetMinutes(minutes: Int) {
        dao.upsertPreference(UiPreferenceEntity("epg_offset_minutes", minutes.toString()))
    }
}
