// Stand-in for TvContractCompat of androidx.tvprovider (androidx.tvprovider.media.tv), which no
// registry here serves. Only the constants the app uses, handed on from android.media.tv.TvContract.
package androidx.tvprovider.media.tv

import android.media.tv.TvContract
import android.net.Uri

object TvContractCompat {
    object PreviewProgramColumns {
        const val TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE
    }

    object WatchNextPrograms {
        const val WATCH_NEXT_TYPE_CONTINUE = TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE
        val CONTENT_URI: Uri = TvContract.WatchNextPrograms.CONTENT_URI
    }
}
