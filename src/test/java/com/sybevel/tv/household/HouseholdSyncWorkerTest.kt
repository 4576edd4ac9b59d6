/*
 * Runs HouseholdSyncWorker through WorkManager's test driver against a HouseholdStandIn server on
 * a fixed port. start() replaces WorkManager with a test instance that uses a SynchronousExecutor,
 * so a request runs inline once the driver marks its constraints as met. The test creates two
 * outbox entries, syncs once before and once after the device is approved, and checks what the
 * server received and what stays in the outbox.
 */
package com.sybevel.tv.household

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.domain.ContentType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.household.HouseholdStandIn
import java.net.URL

/** HouseholdSyncWorker run by WorkManager's test driver against the household stand-in. */
@RunWith(DeviceTestRunner::class)
class HouseholdSyncWorkerTest {
    private val app = ApplicationProvider.getApplicationContext<FosApplication>()
    private val household = HouseholdStandIn("local-anon-key")

    @Before fun start() {
        household.start(54321)
        // The synchronous executor runs the worker inline, so its state can be read as soon as the
        // driver releases the request.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }
    @After fun stop() = household.stop()

    // Enqueued as the app schedules it (network required); the driver reports the network.
    private fun sync(): WorkInfo {
        val request = OneTimeWorkRequestBuilder<HouseholdSyncWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build()
        WorkManager.getInstance(app).enqueue(request).result.get()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(request.id)
        while (true) {
            val info = WorkManager.getInstance(app).getWorkInfoById(request.id).get()!!
            // Returns once the work has finished, or when it is back in ENQUEUED after at least
            // one attempt, which is how a retry shows. Otherwise it idles the main looper and
            // polls again 20 ms later.
            if (info.state.isFinished || info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0) return info
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun pushesTheOutboxWithTheDeviceTokenOnceAuthorisedAndDropsWhatWasAccepted() = runBlocking {
        val container = app.container
        val code = container.householdGateway.requestDeviceCode("Test TV")
        // Stores the device id and token that the worker sends with each push.
        container.householdTokenStore.write(code.deviceId, code.token)
        container.profileRepository.create("Kids", kids = true)
        // Creating a profile and recording a recent each add one outbox entry, which gives the two
        // pending entries checked below.
        container.libraryRepository.recordRecent(ContentType.LIVE, "101", "World News 24", null, "m3u8", "1")

        // Not approved yet: the server refuses, nothing is dropped and the work is retried.
        assertEquals(WorkInfo.State.ENQUEUED, sync().state)
        assertEquals(2, container.databaseDao.pendingOutbox().size)
        // household.mutations holds only what the server accepted, so 0 means nothing got through.
        assertEquals(0, household.mutations.size)
        // Pending, the server sends "household_id": null, which is no household.
        assertNull(container.householdGateway.status(code.token).householdId)

        // Reading the enrollment URL is what approves the device here; the next sync then
        // succeeds.
        URL(code.enrollmentUrl).readText()
        assertEquals(WorkInfo.State.SUCCEEDED, sync().state)
        // Mutations arrive in outbox order, profile then recent, and every one carries this
        // device's id.
        assertEquals(listOf("profile", "recent"), household.mutations.map { it["entity_type"] })
        assertEquals(setOf(code.deviceId), household.mutations.map { it["device_id"] }.toSet())
        // Accepted entries are deleted, so the outbox ends up empty.
        assertEquals(0, container.databaseDao.pendingOutbox().size)
    }
}
