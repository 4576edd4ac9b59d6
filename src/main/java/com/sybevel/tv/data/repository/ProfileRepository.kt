/*
 * Keeps viewer profiles and each profile's module choices in the local store through AppDao, and
 * records each user-made change in a sync outbox. Reads are flows: activeModules follows the
 * active profile and switches to that profile's preference rows whenever it changes. Creating a
 * profile or toggling a module writes the row first, then enqueues an UPSERT with a small JSON
 * payload. Seeding runs only when a profile has no preference rows, so existing choices are kept.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.ModulePreferenceEntity
import com.sybevel.tv.data.local.SyncOutboxEntity
import com.sybevel.tv.data.local.ViewerProfileEntity
import com.sybevel.tv.domain.FosModule
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.json.JSONObject

class ProfileRepository(private val dao: AppDao) {
    companion object {
        const val DEFAULT_PROFILE_ID = "default-adult"
        val restrictedKidsModules = setOf(FosModule.LIVE, FosModule.SPORTS)

        /**
         * Kids profiles lose every module in restrictedKidsModules, while adults get all FosModule
         * entries in enum order.
         */
        fun defaultModules(kids: Boolean): List<FosModule> = FosModule.entries
            .filterNot { kids && it in restrictedKidsModules }
    }

    val profiles = dao.profiles()
    val activeProfile: Flow<ViewerProfileEntity?> = dao.activeProfile()

    /**
     * With no active profile this yields the adult defaults. With one, an empty preference list
     * also falls back to defaults; otherwise only enabled rows are kept, sorted by displayOrder,
     * and stored names that match no FosModule are dropped instead of throwing.
     */
    val activeModules: Flow<List<FosModule>> = activeProfile.flatMapLatest { profile ->
        if (profile == null) {
            flowOf(defaultModules(false))
        } else {
            dao.modulePreferences(profile.id).map { preferences ->
                if (preferences.isEmpty()) defaultModules(profile.isKids)
                else preferences
                    .filter { it.enabled }
                    .sortedBy { it.displayOrder }
                    .mapNotNull { runCatching { FosModule.valueOf(it.module) }.getOrNull() }
            }
        }
    }

    /**
     * Inserts the default profile only when nothing is active, but always tries to seed its
     * modules, which does nothing if rows already exist.
     */
    suspend fun ensureDefaultProfile() {
        if (activeProfile.first() == null) {
            dao.upsertProfile(
                ViewerProfileEntity(
                    id = DEFAULT_PROFILE_ID,
                    name = "Family",
                    avatar = "family",
                    isKids = false,
                    requiresPin = false,
                    pinHash = null,
                    active = true,
                    updatedAtMillis = System.currentTimeMillis(),
                ),
            )
        }
        seedModules(DEFAULT_PROFILE_ID, false)
    }

    /**
     * Deactivating first makes the activation the last write, so the chosen profile ends up
     * active.
     */
    suspend fun activate(profileId: String) {
        dao.deactivateProfiles()
        dao.activateProfile(profileId)
    }

    /**
     * New profiles start inactive, and kids profiles get requiresPin with no hash yet.
     * JSONObject.quote escapes the trimmed name before it goes into the payload.
     */
    suspend fun create(name: String, kids: Boolean) {
        val id = UUID.randomUUID().toString()
        dao.upsertProfile(
            ViewerProfileEntity(
                id = id,
                name = name.trim(),
                avatar = if (kids) "kids" else "family",
                isKids = kids,
                requiresPin = kids,
                pinHash = null,
                active = false,
                updatedAtMillis = System.currentTimeMillis(),
            ),
        )
        seedModules(id, kids)
        enqueue("profile", id, "UPSERT", """{"name":${JSONObject.quote(name.trim())},"kids":$kids}""", id)
    }

    suspend fun setModule(profileId: String, module: FosModule, enabled: Boolean) {
        // Returns silently for an unknown profile, or for a restricted module on a kids profile.
        // Display order is the module's enum index, so the third entry is stored with order 2.
        val profile = profiles.first().firstOrNull { it.id == profileId } ?: return
        if (profile.isKids && module in restrictedKidsModules) return
        val now = System.currentTimeMillis()
        dao.upsertModulePreference(
            ModulePreferenceEntity(profileId, module.name, enabled, FosModule.entries.indexOf(module), now),
        )
        enqueue(
            "module_preference",
            module.name,
            "UPSERT",
            """{"enabled":$enabled,"display_order":${FosModule.entries.indexOf(module)}}""",
            profileId,
        )
    }

    /**
     * Enables each FosModule except restricted ones for kids, with the enum index as display
     * order.
     */
    private suspend fun seedModules(profileId: String, kids: Boolean) {
        if (dao.modulePreferences(profileId).first().isNotEmpty()) return
        val now = System.currentTimeMillis()
        FosModule.entries.forEachIndexed { index, module ->
            dao.upsertModulePreference(
                ModulePreferenceEntity(profileId, module.name, !(kids && module in restrictedKidsModules), index, now),
            )
        }
    }

    private suspend fun enqueue(type: String, key: String, operation: String, payload: String, profileId: String) {
        dao.enqueueOutbox(
            SyncOutboxEntity(
                entityType = type,
                entityKey = key,
                operation = operation,
                payload = payload,
                createdAtMillis = System.currentTimeMillis(),
                profileId = profileId,
            ),
        )
    }

    /**
     * Falls back to DEFAULT_PROFILE_ID when no profile is active.
     */
    suspend fun activeId(): String = activeProfile.first()?.id ?: DEFAULT_PROFILE_ID
}
