// Stand-in for TvContractCompat of androidx.tvprovider (androidx.tvprovider.media.tv), which no
// registry here serves. Only the constants and URI builder the app uses, handed on from
// android.media.tv.TvContract.
package androidx.tvprovider.media.tv

import android.media.tv.TvContract
import android.net.Uri

object TvContractCompat {
    object PreviewProgramColumns {
        const val TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE
    }

    object WatchNextPrograms {
        const val WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE
        const val COLUMN_INTERNAL_PROVIDER_ID = TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID
        val CONTENT_URI: Uri = TvContract.WatchNextPrograms.CONTENT_URI
    }

    fun buildWatchNextProgramUri(watchNextProgramId: Long): Uri = TvContract.buildWatchNextProgramUri(watchNextProgramId)
}
