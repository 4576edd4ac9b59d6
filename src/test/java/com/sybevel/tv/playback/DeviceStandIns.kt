// Test side: stand-ins for the device parts playback needs, which Robolectric lacks.
// - TvProviderStandIn: the system's TV provider behind TvContract's authority; it keeps the rows
//   inserted (row n has _id n) and updated by id, so a test can see what the app published to Watch Next.
// - bindPlaybackService: the system binding the app's declared FosPlaybackService for a
//   MediaController, as a device would; the created service is returned so a test can reach the
//   session's player.
package com.sybevel.tv.playback

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import androidx.media3.session.MediaSessionService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.util.concurrent.CopyOnWriteArrayList

class TvProviderStandIn : ContentProvider() {
    val rows = CopyOnWriteArrayList<ContentValues>()

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows += ContentValues(values)
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(BaseColumns._ID)
        return MatrixCursor(columns).apply { rows.forEachIndexed { i, row -> addRow(columns.map { if (it == BaseColumns._ID) i + 1L else row.get(it) }) } }
    }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        rows[ContentUris.parseId(uri).toInt() - 1].putAll(values)
        return 1
    }
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

fun bindPlaybackService(app: Application): ServiceController<FosPlaybackService> {
    val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, FosPlaybackService::class.java.name)
    val service = Robolectric.buildService(FosPlaybackService::class.java, intent).create()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FosPlaybackService::class.java), service.get().onBind(intent))
    return service
}
