/*
 * Posts a high-importance notification for each reminder that the app container's library
 * repository reports as due, meaning its program starts 10 to 25 minutes from now. Tapping a
 * notification opens MainActivity, and the notification then dismisses itself.
 */
package com.sybevel.tv.data

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.sybevel.tv.FosApplication
import com.sybevel.tv.MainActivity

class ReminderWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val container = (applicationContext as FosApplication).container
        val now = System.currentTimeMillis()
        // Programs starting between 10 and 25 minutes from now: the window is as long as the
        // 15-minute period between runs, so every program falls in some run's window.
        val due = container.libraryRepository.remindersDue(
            now + 10 * 60_000L,
            now + 25 * 60_000L
        )
        // An empty result ends the run early, before the notification channel is ever created.
        if (due.isEmpty()) return Result.success()

        val manager = applicationContext.getSystemService(NotificationManager::class.java)!!
        // Creating a channel whose ID already exists does not reset it, so this can run on every
        // pass.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Program reminders", NotificationManager.IMPORTANCE_HIGH)
        )
        // The hash of the reminder id serves as both the PendingIntent request code and the
        // notification ID. Reminders with distinct hashes therefore keep separate intents, and a
        // later run posting the same reminder replaces its notification instead of adding another.
        due.forEach { reminder ->
            val intent = PendingIntent.getActivity(
                applicationContext,
                reminder.id.hashCode(),
                Intent(applicationContext, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(reminder.title)
                .setContentText("Starting soon")
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build()
            manager.notify(reminder.id.hashCode(), notification)
        }
        return Result.success()
    }

    companion object {
        const val CHANNEL_ID = "fos-program-reminders"
    }
}
