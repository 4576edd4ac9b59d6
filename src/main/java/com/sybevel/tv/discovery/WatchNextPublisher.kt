package com.sybevel.tv.discovery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.BaseColumns
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import com.sybevel.tv.MainActivity
import com.sybevel.tv.domain.PlaybackSource

class WatchNextPublisher(private val context: Context) {
    /** Publishes continue-watching row only for progress that is meaningful, not tiny or effectively finished. */
    // Synchronized, so two saves of one title (back press and leaving the screen) find each other's row.
    @Synchronized
    fun publish(source: PlaybackSource, positionMillis: Long, durationMillis: Long) {
        // Skips unknown durations, under 30 s watched, or 95% reached; e.g. for a 100-minute film
        // nothing is published from 95 minutes on.
        if (durationMillis <= 0L || positionMillis < 30_000L || positionMillis >= durationMillis * 0.95) return
        val key = "${source.contentType}:${source.contentId}"
        // The link reopens MainActivity only and carries no playback position or source.
        val deepLink = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).toUri(Intent.URI_INTENT_SCHEME)
        val builder = WatchNextProgram.Builder().setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE).setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE).setTitle(source.title).setIntentUri(Uri.parse(deepLink)).setLastPlaybackPositionMillis(positionMillis.toInt()).setDurationMillis(durationMillis.toInt()).setInternalProviderId(key)
        source.imageUrl?.let { builder.setPosterArtUri(Uri.parse(it)) }
        val program: WatchNextProgram = builder.build()
        // The row published earlier for this title, found by its key, is updated rather than
        // repeated. Provider failures are swallowed so a failed write never interrupts playback.
        runCatching {
            val existingId = context.contentResolver.query(TvContractCompat.WatchNextPrograms.CONTENT_URI, arrayOf(BaseColumns._ID, TvContractCompat.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID), null, null, null)?.use { cursor ->
                var id: Long? = null
                while (id == null && cursor.moveToNext()) if (cursor.getString(1) == key) id = cursor.getLong(0)
                id
            }
            if (existingId != null) context.contentResolver.update(TvContractCompat.buildWatchNextProgramUri(existingId), program.toContentValues(), null, null)
            else context.contentResolver.insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, program.toContentValues())
        }
    }
}
