/*
 * Refreshes catalog data in the background. When no credentials are stored it returns success
 * without doing any work, so WorkManager does not retry.
 */
package com.sybevel.tv.data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sybevel.tv.FosApplication
import com.sybevel.tv.domain.ContentType

class RefreshWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val container = (applicationContext as FosApplication).container
        if (container.credentialStore.read() == null) return Result.success()
        return runCatching {
            // Without a content_type input, the full initial refresh runs. A name that ContentType
            // lacks makes valueOf throw, which the fold turns into retry.
            val contentType = inputData.getString(KEY_CONTENT_TYPE)?.let(ContentType::valueOf)
            if (contentType == null) {
                container.catalogRepository.refreshInitial()
            } else {
                // Categories are refreshed before the catalog of the same type.
                container.catalogRepository.refreshCategories(contentType)
                container.catalogRepository.refreshCatalog(contentType)
            }
        }.fold(onSuccess = { Result.success() }, onFailure = { Result.retry() })
    }

    companion object {
        const val KEY_CONTENT_TYPE = "content_type"
    }
}
