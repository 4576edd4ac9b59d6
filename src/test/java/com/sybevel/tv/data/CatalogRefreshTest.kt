/*
 * Drives the catalogue, guide and category-preference repositories from the FosApplication
 * container against an XtreamStandIn server, then reads back what they stored. login only writes
 * credentials, which the repositories pick up on their next call, so each test logs in before it
 * refreshes. stored() snapshots the live category names and the rows of categories 1, 10 and 20,
 * so a test can compare the store before and after a call. Each test gets a fresh server, and
 * @After stops it.
 */
package com.sybevel.tv.data

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.ProviderCredentials
import com.sybevel.tv.domain.ProviderError
import com.sybevel.tv.domain.ProviderException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import stubs.xtream.XtreamStandIn

/** Catalogue, guide and series refreshes through the container, against the Xtream stand-in. */
@RunWith(DeviceTestRunner::class)
class CatalogRefreshTest {
    private val app = ApplicationProvider.getApplicationContext<FosApplication>()
    private val container = app.container
    private val catalog = container.catalogRepository
    /**
     * Port 0 lets the server pick a free port; server.url carries that port, which is why login
     * builds the credentials from it.
     */
    private val server = XtreamStandIn().start(0)

    private fun login(user: String, password: String) = container.credentialStore.write(ProviderCredentials(server.url, user, password))

    private suspend fun stored() = listOf(
        container.categoryPreferencesRepository.categories(ContentType.LIVE).first().map { it.name },
        catalog.channels("1").first().map { it.id to it.name },
        catalog.movies("10").first().map { it.id to it.name },
        catalog.series("20", 500).first().map { it.id to it.name },
    )

    @After fun stop() = server.stop()

    @Test
    fun refreshInitialFillsTheCatalogue() = runBlocking {
        login("demo", "demo-pass")
        catalog.refreshInitial(force = true)
        // The channel and movie rows come back as 102 before 101 and 502 before 501.
        // XtreamProviderTest gets 101 before 102 straight from the provider, so this order is
        // fixed by the repository's reads.
        assertEquals(listOf(
            listOf("News", "Sport", "Kids"),
            listOf("102" to "City Weather", "101" to "World News 24"),
            listOf("502" to "Night Harbour", "501" to "The Long Road"),
            listOf("701" to "Harbour Police"),
        ), stored())
        assertEquals(listOf("Action Movies", "Drama Movies"), container.categoryPreferencesRepository.categories(ContentType.MOVIE).first().map { it.name })
        assertEquals(listOf("Crime Series", "Comedy Series"), container.categoryPreferencesRepository.categories(ContentType.SERIES).first().map { it.name })
    }

    @Test
    fun rejectedOrExpiredAccountStopsTheRefreshAndKeepsContent() = runBlocking {
        login("demo", "demo-pass")
        catalog.refreshInitial(force = true)
        val before = stored()
        // There are two failing logins: demo with a wrong password must fail with
        // AuthenticationFailed, and the lapsed account with SubscriptionExpired. Both run after a
        // successful first refresh, so there is stored content to protect.
        for ((user, reason) in listOf("demo" to ProviderError.AuthenticationFailed, "lapsed" to ProviderError.SubscriptionExpired)) {
            login(user, if (user == "demo") "wrong" else "lapsed-pass")
            // refreshInitial is a suspend function and assertThrows takes a plain lambda, so the
            // call is wrapped in its own runBlocking to let the ProviderException reach
            // assertThrows.
            val error = assertThrows(ProviderException::class.java) { runBlocking { catalog.refreshInitial(force = true) } }
            assertEquals(reason, error.reason)
            // An unchanged snapshot shows that the failed refresh did not delete or overwrite any
            // row stored before it.
            assertEquals(before, stored())
        }
    }

    @Test
    fun guideRefreshStoresDecodedTitles() = runBlocking {
        login("demo", "demo-pass")
        container.guideRepository.refresh(listOf("101", "201"))
        val now = System.currentTimeMillis()
        // The window runs from now to three hours later (3 * 3_600_000 = 10_800_000 ms). The
        // titles of both channels come back as one list and must match in exactly this order.
        val programs = container.guideRepository.programs(listOf("101", "201"), now, now + 3 * 3_600_000).first()
        assertEquals(listOf("World Report", "Business Today", "Evening News", "Football: City v United", "Match Highlights", "Tennis: Final"), programs.map { it.title })
    }

    @Test
    fun seriesDetailsStoreEpisodesBySeason() = runBlocking {
        login("demo", "demo-pass")
        catalog.refreshCatalog(ContentType.SERIES, force = true)
        val fetched = catalog.refreshSeriesDetails("702")
        assertEquals(listOf(1 to listOf("70301"), 2 to listOf("70401")), fetched.map { s -> s.number to s.episodes.map { it.id } })
        // From here on, the server can no longer answer the second refreshSeriesDetails call.
        server.stop()
        // Fresh details come back from the database, grouped by season again.
        assertEquals(fetched, catalog.refreshSeriesDetails("702"))
    }

    @Test
    fun hiddenAndMovedCategoriesSurviveARefresh() = runBlocking {
        login("demo", "demo-pass")
        catalog.refreshCategories(ContentType.LIVE, force = true)
        container.categoryPreferencesRepository.setHidden(ContentType.LIVE, "2", true)
        // Category 2 is hidden and the order is set to 3, 1, 2 before a second forced refresh. The
        // expected result keeps both, so a refresh must merge with the stored preferences rather
        // than replace them.
        container.categoryPreferencesRepository.setOrder(ContentType.LIVE, listOf("3", "1", "2"))
        catalog.refreshCategories(ContentType.LIVE, force = true)
        assertEquals(listOf("3" to false, "1" to false, "2" to true),
            container.categoryPreferencesRepository.categories(ContentType.LIVE).first().map { it.id to it.hidden })
    }

    @Test
    fun refreshWorkerRefreshesTheCatalogue() = runBlocking {
        login("demo", "demo-pass")
        // doWork is called directly on a worker built for the app, so no WorkManager scheduling or
        // constraints take part.
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<RefreshWorker>(app).build().doWork())
        assertEquals(listOf("502" to "Night Harbour", "501" to "The Long Road"), catalog.movies("10").first().map { it.id to it.name })
    }
}
