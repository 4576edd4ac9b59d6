/*
 * Runs guide cleanup and then library cleanup. An exception from either step returns retry, and
 * one from the guide step skips the library step until the next attempt.
 */
package com.sybevel.tv.data

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sybevel.tv.FosApplication

class CacheCleanupWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val container = (applicationContext as FosApplication).container
        return runCatching {
            container.guideRepository.cleanup()
            container.libraryRepository.cleanup()
        }.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.retry() }
        )
    }
}
