/*
 * Keeps per-profile library data (favorites, watch progress, recently opened items and program
 * reminders) on top of AppDao, scoped to whichever profile ProfileRepository reports as active.
 * The read flows use flatMapLatest on the active profile, so each one switches to the new
 * profile's query when the profile changes and yields an empty list or false when there is none.
 * The write methods first resolve the profile id through activeId(), then change the local row,
 * and then append a matching sync outbox record carrying an operation and a small JSON payload.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.FavoriteEntity
import com.sybevel.tv.data.local.ProfileFavoriteEntity
import com.sybevel.tv.data.local.ProfileRecentEntity
import com.sybevel.tv.data.local.ProgramReminderEntity
import com.sybevel.tv.data.local.ProgressEntity
import com.sybevel.tv.data.local.RecentActivityEntity
import com.sybevel.tv.data.local.SyncOutboxEntity
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.Program
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class LibraryRepository(
    private val dao: AppDao,
    private val profiles: ProfileRepository,
) {
    /**
     * Profile rows are mapped down to FavoriteEntity, which drops the profile id and keeps only
     * addedAtMillis of the two timestamps written by toggleFavorite.
     */
    val favorites: Flow<List<FavoriteEntity>> = profiles.activeProfile.flatMapLatest { profile ->
        if (profile == null) flowOf(emptyList())
        else dao.profileFavorites(profile.id).map { rows ->
            rows.map { FavoriteEntity(it.contentType, it.contentId, it.title, it.imageUrl, it.addedAtMillis) }
        }
    }
    val continueWatching: Flow<List<ProgressEntity>> = profiles.activeProfile.flatMapLatest { profile ->
        if (profile == null) flowOf(emptyList())
        else dao.profileContinueWatching(profile.id).map { rows ->
            rows.map {
                ProgressEntity(
                    it.contentType,
                    it.contentId,
                    it.title,
                    it.imageUrl,
                    it.positionMillis,
                    it.durationMillis,
                    it.updatedAtMillis,
                )
            }
        }
    }
    val recentActivity: Flow<List<RecentActivityEntity>> = profiles.activeProfile.flatMapLatest { profile ->
        if (profile == null) flowOf(emptyList())
        else dao.profileRecent(profile.id).map { rows ->
            rows.map {
                RecentActivityEntity(
                    it.contentType,
                    it.contentId,
                    it.title,
                    it.imageUrl,
                    it.extension,
                    it.categoryId,
                    it.lastOpenedAt,
                )
            }
        }
    }
    /**
     * The current time is read only when the active profile emits, so the value passed to the DAO
     * stays fixed until the profile changes.
     */
    val reminders: Flow<List<ProgramReminderEntity>> = profiles.activeProfile.flatMapLatest { profile ->
        if (profile == null) flowOf(emptyList()) else dao.reminders(profile.id, System.currentTimeMillis())
    }

    fun isFavorite(type: ContentType, id: String): Flow<Boolean> {
        return profiles.activeProfile.flatMapLatest { profile ->
            if (profile == null) flowOf(false) else dao.isProfileFavorite(profile.id, type.name, id)
        }
    }

    /**
     * The caller supplies the current state. True deletes the favorite and queues DELETE, and
     * false upserts it and queues UPSERT. Backslashes are escaped before quotes, so the title a"b
     * becomes {"title":"a\"b"}. Reversing that order would double the backslash added for the
     * quote.
     */
    suspend fun toggleFavorite(type: ContentType, id: String, title: String, imageUrl: String?, currentlyFavorite: Boolean) {
        val profileId = profiles.activeId()
        val now = System.currentTimeMillis()
        if (currentlyFavorite) dao.deleteProfileFavorite(profileId, type.name, id)
        else dao.upsertProfileFavorite(ProfileFavoriteEntity(profileId, type.name, id, title, imageUrl, now, now))
        enqueue(profileId, "favorite", "${type.name}:$id", if (currentlyFavorite) "DELETE" else "UPSERT", """{"title":"${title.replace("\\", "\\\\").replace("\"", "\\\"")}"}""")
    }

    /**
     * The outbox key is the type name and id joined by a colon. The payload holds the same now
     * value stored as lastOpened.
     */
    suspend fun recordRecent(type: ContentType, id: String, title: String, imageUrl: String?, extension: String, categoryId: String?) {
        val profileId = profiles.activeId()
        val now = System.currentTimeMillis()
        dao.upsertProfileRecent(ProfileRecentEntity(profileId, type.name, id, title, imageUrl, extension, categoryId, now))
        enqueue(profileId, "recent", "${type.name}:$id", "UPSERT", """{"opened_at":$now}""")
    }

    suspend fun toggleReminder(channel: Channel, program: Program, currentlySet: Boolean) {
        val profileId = profiles.activeId()
        // The row id is "profileId:programId", so each profile holds at most one reminder per
        // program.
        if (currentlySet) dao.deleteReminder(profileId, program.id)
        else dao.upsertReminder(ProgramReminderEntity("$profileId:${program.id}", profileId, channel.id, program.id, program.title, program.startsAtMillis, System.currentTimeMillis()))
        // The outbox key is the program id alone, and the profile is carried in its own column.
        enqueue(profileId, "reminder", program.id, if (currentlySet) "DELETE" else "UPSERT", """{"channel_id":"${channel.id}","starts_at":${program.startsAtMillis}}""")
    }

    fun hasReminder(programId: String): Flow<Boolean> {
        return profiles.activeProfile.flatMapLatest { profile ->
            if (profile == null) flowOf(false) else dao.hasReminder(profile.id, programId)
        }
    }

    /**
     * No profile id is passed, so the query spans only the given time range.
     */
    suspend fun remindersDue(from: Long, to: Long): List<ProgramReminderEntity> = dao.remindersDue(from, to)

    suspend fun cleanup() {
        // 90L keeps the product in Long: 90 × 86,400,000 = 7,776,000,000 ms. Only recent-activity
        // rows are pruned.
        val ninetyDaysAgo = System.currentTimeMillis() - 90L * 24 * 60 * 60 * 1000
        dao.deleteOldRecent(ninetyDaysAgo)
    }

    // Queues a local change for later sync.
    private suspend fun enqueue(profileId: String, type: String, key: String, operation: String, payload: String) {
        // createdAtMillis is read again here, so it can be slightly later than the timestamp
        // stored on the changed row.
        dao.enqueueOutbox(SyncOutboxEntity(entityType = type, entityKey = key, operation = operation, payload = payload, createdAtMillis = System.currentTimeMillis(), profileId = profileId))
    }
}
