/*
 * Runs on each process start and registers the app's periodic background jobs with WorkManager
 * under unique names, so repeated starts never queue duplicates. It also cancels any per-type
 * catalog refresh work. The container is built lazily, so workers that reach it through
 * applicationContext create the database and repositories on first use.
 */
package com.sybevel.tv

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.sybevel.tv.data.CacheCleanupWorker
import com.sybevel.tv.data.RefreshWorker
import com.sybevel.tv.data.ReminderWorker
import com.sybevel.tv.household.HouseholdSyncWorker
import java.util.concurrent.TimeUnit

class FosApplication : Application() {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first access from the main thread and a
     * worker still yields one container.
     */
    val container: AppContainer by lazy { AppContainer(this) }

    override fun onCreate() {
        super.onCreate()
        val workManager = WorkManager.getInstance(this)
        val networkConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Cancel the per-type refresh workers; the whole catalog is refreshed
        // by a single periodic worker.
        listOf("live", "movie", "series").forEach { type ->
            workManager.cancelUniqueWork("catalog-refresh-$type")
        }

        // UPDATE swaps this request in for an existing job of the same name. No input data is set,
        // so RefreshWorker takes its full-refresh path.
        workManager.enqueueUniquePeriodicWork(
            "catalog-refresh-v2",
            ExistingPeriodicWorkPolicy.UPDATE,
            PeriodicWorkRequestBuilder<RefreshWorker>(6, TimeUnit.HOURS)
                .setConstraints(networkConstraints)
                .build()
        )
        // KEEP leaves an already scheduled cleanup untouched, so edits to this request only reach
        // installs where it is not yet queued.
        workManager.enqueueUniquePeriodicWork(
            "cache-cleanup",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<CacheCleanupWorker>(24, TimeUnit.HOURS)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiresDeviceIdle(true)
                        .build()
                )
                .build()
        )
        // Fifteen minutes is WorkManager's minimum periodic interval, and with no constraints the
        // reminders also run offline.
        workManager.enqueueUniquePeriodicWork(
            "program-reminders",
            ExistingPeriodicWorkPolicy.UPDATE,
            PeriodicWorkRequestBuilder<ReminderWorker>(15, TimeUnit.MINUTES).build()
        )

        workManager.enqueueUniquePeriodicWork(
            "household-outbox-sync",
            ExistingPeriodicWorkPolicy.UPDATE,
            PeriodicWorkRequestBuilder<HouseholdSyncWorker>(15, TimeUnit.MINUTES)
                .setConstraints(networkConstraints)
                .build()
        )
    }
}
