/*
 * Checks that favourites, saved progress and recent activity belong to whichever profile is
 * active, and how resolve turns a saved position into a resume position. The init block runs
 * before each test: it stores credentials, which resolve needs to build a stream URL, and makes
 * sure the default profile exists and holds the first test's data. The last test writes programmes
 * straight through the DAO, runs CacheCleanupWorker once and reads what is left.
 */
package com.sybevel.tv.data

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.data.local.ProgramEntity
import com.sybevel.tv.data.repository.ProfileRepository
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.PlaybackSource
import com.sybevel.tv.domain.ProviderCredentials
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Per-profile favourites, progress and recents, the resume rule, and the cache cleanup worker. */
@RunWith(DeviceTestRunner::class)
class LibraryTest {
    private val app = ApplicationProvider.getApplicationContext<FosApplication>()
    private val container = app.container
    private val library = container.libraryRepository
    private val playback = container.playbackRepository

    init {
        // resolve builds the stream URL from the stored credentials; no server is contacted.
        container.credentialStore.write(ProviderCredentials("http://127.0.0.1:1", "demo", "demo-pass"))
        runBlocking { container.profileRepository.ensureDefaultProfile() }
    }

    private fun movie(id: String) = PlaybackSource(id, ContentType.MOVIE, "Movie $id", "unused")

    @Test
    fun favouriteProgressAndRecentAreKeptPerActiveProfile() = runBlocking {
        library.toggleFavorite(ContentType.MOVIE, "501", "The Long Road", null, currentlyFavorite = false)
        playback.saveProgress(movie("501"), 60_000, 600_000)
        // Only resolve puts a title into recent activity: 502 lands there, while 501 received just
        // a favourite and progress, so it appears in the first two lists only.
        playback.resolve(ContentType.MOVIE, "502", "Night Harbour", "mkv", categoryId = "10")
        // This is a suspend lambda so the same three reads can be repeated after each profile
        // switch.
        val mine = suspend { listOf(library.favorites.first().map { it.contentId }, library.continueWatching.first().map { it.contentId }, library.recentActivity.first().map { it.contentId }) }
        assertEquals(listOf(listOf("501"), listOf("501"), listOf("502")), mine())

        container.profileRepository.create("Kids", kids = true)
        // single() picks the one profile that is not the default, so this fails if create made no
        // profile or more than one.
        val kids = container.profileRepository.profiles.first().single { it.id != ProfileRepository.DEFAULT_PROFILE_ID }
        container.profileRepository.activate(kids.id)
        assertEquals(listOf(emptyList<String>(), emptyList(), emptyList()), mine())

        container.profileRepository.activate(ProfileRepository.DEFAULT_PROFILE_ID)
        assertEquals(listOf(listOf("501"), listOf("501"), listOf("502")), mine())
    }

    @Test
    fun resolveResumesOnlyFromThirtySecondsToNinetyFivePercent() = runBlocking {
        // position -> resume position, for a 600 s movie
        val cases = listOf(29_999L to 0L, 30_000L to 30_000L, 569_999L to 569_999L, 570_000L to 0L)
        // Each case overwrites the progress of the same movie before resolving it. For 600 000 ms,
        // 95 % is 570 000, so 569 999 is resumed and 570 000 restarts at 0; below 30 000 also
        // restarts at 0.
        val resumed = cases.map { (position, _) ->
            playback.saveProgress(movie("501"), position, 600_000)
            position to playback.resolve(ContentType.MOVIE, "501", "The Long Road", "mp4").resumePositionMillis
        }
        assertEquals(cases, resumed)
    }

    @Test
    fun cacheCleanupWorkerDropsOldProgrammes() = runBlocking {
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        // One programme ended 71 hours ago and the other spans the present; only the current one
        // is expected to survive the cleanup.
        container.databaseDao.upsertPrograms(listOf(
            ProgramEntity("old", "101", "Old", null, now - 72 * hour, now - 71 * hour, false, now),
            ProgramEntity("current", "101", "Current", null, now - hour, now + hour, false, now),
        ))
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<CacheCleanupWorker>(app).build().doWork())
        // The range 0 to Long.MAX_VALUE reads every stored programme of channel 101, whatever its
        // time.
        assertEquals(listOf("current"), container.databaseDao.programs(listOf("101"), 0, Long.MAX_VALUE).first().map { it.id })
    }
}
