// Stand-in for WatchNextProgram of androidx.tvprovider (androidx.tvprovider.media.tv), which no
// registry here serves. Only the builder calls the app makes; toContentValues gives the row under
// android.media.tv.TvContract.WatchNextPrograms' column names, for insertion at its CONTENT_URI.
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.media.tv.TvContract.WatchNextPrograms
import android.net.Uri

/**
 * Unlike the androidx WatchNextProgram, it has no getters, so its fields can be read back only
 * through toContentValues.
 */
class WatchNextProgram private constructor(private val values: ContentValues) {
    fun toContentValues(): ContentValues = ContentValues(values)

    class Builder {
        private val values = ContentValues()

        fun setType(type: Int): Builder = apply { values.put(WatchNextPrograms.COLUMN_TYPE, type) }

        fun setWatchNextType(watchNextType: Int): Builder = apply { values.put(WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, watchNextType) }

        fun setTitle(title: String?): Builder = apply { values.put(WatchNextPrograms.COLUMN_TITLE, title) }

        fun setIntentUri(intentUri: Uri?): Builder = apply { values.put(WatchNextPrograms.COLUMN_INTENT_URI, intentUri?.toString()) }

        fun setLastPlaybackPositionMillis(positionMillis: Int): Builder =
            apply { values.put(WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, positionMillis) }

        fun setDurationMillis(durationMillis: Int): Builder = apply { values.put(WatchNextPrograms.COLUMN_DURATION_MILLIS, durationMillis) }

        fun setPosterArtUri(posterArtUri: Uri?): Builder = apply { values.put(WatchNextPrograms.COLUMN_POSTER_ART_URI, posterArtUri?.toString()) }

        fun setInternalProviderId(internalProviderId: String?): Builder =
            apply { values.put(WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId) }

        fun build(): WatchNextProgram = WatchNextProgram(ContentValues(values))
    }
}
