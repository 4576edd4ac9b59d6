/*
 * Turns a content item into a playable source and tracks watch position for the active profile.
 * resolve gets the source from the provider, records the item as recent, then adds a resume
 * position from stored progress. saveProgress writes that progress and queues a matching outbox
 * entry for syncing. Live content never stores or resumes a position.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.ProfileProgressEntity
import com.sybevel.tv.data.local.SyncOutboxEntity
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.IptvProvider
import com.sybevel.tv.domain.PlaybackSource

class PlaybackRepository(
    private val provider: IptvProvider,
    private val dao: AppDao,
    private val library: LibraryRepository,
    private val profiles: ProfileRepository,
) {
    suspend fun resolve(
        type: ContentType,
        id: String,
        title: String,
        extension: String,
        imageUrl: String? = null,
        categoryId: String? = null,
    ): PlaybackSource {
        // The provider is called first, so if it throws, the item is not recorded as recent.
        val source = provider.playbackSource(type, id, title, extension)
        library.recordRecent(type, id, title, imageUrl, extension, categoryId)
        val profileId = profiles.activeId()
        // A saved position is used only if shouldResume accepts it; a missing row or a rejected
        // position gives 0.
        val progress = dao.profileProgress(profileId, type.name, id)?.takeIf { shouldResume(it.positionMillis, it.durationMillis) }?.positionMillis ?: 0L
        return source.copy(
            resumePositionMillis = if (type == ContentType.LIVE) 0L else progress,
            imageUrl = imageUrl,
            categoryId = categoryId,
            streamExtension = extension,
        )
    }

    suspend fun saveProgress(source: PlaybackSource, positionMillis: Long, durationMillis: Long) {
        // Live streams and zero or negative durations store nothing, so any earlier progress row
        // stays as it was.
        if (source.contentType == ContentType.LIVE || durationMillis <= 0) return
        val profileId = profiles.activeId()
        val now = System.currentTimeMillis()
        dao.upsertProfileProgress(
            ProfileProgressEntity(
                profileId = profileId,
                contentType = source.contentType.name,
                contentId = source.contentId,
                title = source.title,
                imageUrl = source.imageUrl,
                positionMillis = positionMillis,
                durationMillis = durationMillis,
                updatedAtMillis = now,
            ),
        )
        // Each save also queues an UPSERT outbox row keyed by type name, a colon and the content
        // id, with position and duration as a JSON payload.
        dao.enqueueOutbox(
            SyncOutboxEntity(
                profileId = profileId,
                entityType = "progress",
                entityKey = "${source.contentType.name}:${source.contentId}",
                operation = "UPSERT",
                payload = """{"position":$positionMillis,"duration":$durationMillis}""",
                createdAtMillis = now,
            ),
        )
    }

    companion object {
        /**
         * Resumes only from 30 seconds up to just under 95% of the duration: 60,000 of 100,000 ms
         * resumes, while 20,000 or 96,000 does not.
         */
        fun shouldResume(positionMillis: Long, durationMillis: Long): Boolean =
            positionMillis >= 30_000L && durationMillis > 0 && positionMillis < durationMillis * 0.95
    }
}
