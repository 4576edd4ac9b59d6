package com.sybevel.tv.discovery

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import com.sybevel.tv.MainActivity
import com.sybevel.tv.domain.PlaybackSource

class WatchNextPublisher(private val context: Context) {
    /** Publishes continue-watching row only for progress that is meaningful, not tiny or effectively finished. */
    fun publish(source: PlaybackSource, positionMillis: Long, durationMillis: Long) {
        // Skips unknown durations, under 30 s watched, or 95% reached; e.g. for a 100-minute film
        // nothing is published from 95 minutes on.
        if (durationMillis <= 0L || positionMillis < 30_000L || positionMillis >= durationMillis * 0.95) return
        // The link reopens MainActivity only and carries no playback position or source.
        val deepLink = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).toUri(Intent.URI_INTENT_SCHEME)
        val builder = WatchNextProgram.Builder().setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE).setWatchNextType(TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE).setTitle(source.title).setIntentUri(Uri.parse(deepLink)).setLastPlaybackPositionMillis(positionMillis.toInt()).setDurationMillis(durationMillis.toInt())
        source.imageUrl?.let { builder.setPosterArtUri(Uri.parse(it)) }
        val program: WatchNextProgram = builder.build()
        // Provider failures are swallowed so a failed insert never interrupts playback.
        runCatching { context.contentResolver.insert(TvContractCompat.WatchNextPrograms.CONTENT_URI, program.toContentValues()) }
    }
}
