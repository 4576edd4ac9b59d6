package com.sybevel.tv.household

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sybevel.tv.FosApplication

/**
 * Pushes the queued household mutations with this device's token and drops those the server
 * accepted. Without a configured gateway or a stored token there is nothing to do.
 */
class HouseholdSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val container = (applicationContext as FosApplication).container
        if (!container.householdGateway.configured) return Result.success()
        val token = container.householdTokenStore.token() ?: return Result.success()
        return runCatching {
            val pending = container.databaseDao.pendingOutbox()
            val accepted = container.householdGateway.pushMutations(token, pending)
            container.databaseDao.deleteOutbox(accepted)
        }.fold(onSuccess = { Result.success() }, onFailure = { Result.retry() })
    }
}
