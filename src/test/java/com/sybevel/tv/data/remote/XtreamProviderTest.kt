/*
 * Reads the data of the XtreamStandIn server back through the container's XtreamProvider and
 * compares it field by field. The covered calls are the account, the three category lists,
 * channels, movies and series with and without a category filter, one movie's details, a series'
 * seasons and one channel's guide. Credentials are written before container.provider is read, and
 * the server is stopped in finally, so a failed assertion does not leave it running.
 */
package com.sybevel.tv.data.remote

import androidx.test.core.app.ApplicationProvider
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.domain.Category
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.ProviderCredentials
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stubs.xtream.XtreamStandIn
import java.time.Instant

/** The container's XtreamProvider reads stubs/xtream/catalog.json back through the stand-in panel. */
@RunWith(DeviceTestRunner::class)
class XtreamProviderTest {
    @Test
    fun readsAccountCataloguesDetailsAndGuide() = runBlocking {
        val server = XtreamStandIn().start(0)
        try {
            val container = ApplicationProvider.getApplicationContext<FosApplication>().container
            // The base URL is given with a trailing slash, so these reads also show that the
            // provider copes with one.
            container.credentialStore.write(ProviderCredentials(server.url + "/", "demo", "demo-pass"))
            val provider = container.provider

            val account = provider.authenticate()
            assertEquals(listOf("demo", true, 2), listOf(account.username, account.active, account.maxConnections))
            // The expiry must lie more than 364 days (364 * 86_400 = 31_449_600 s) after now, so
            // the check holds without a fixed date.
            assertTrue(account.expiresAtEpochSeconds!! > Instant.now().epochSecond + 364 * 86_400)

            assertEquals(listOf(Category("1", "News", ContentType.LIVE), Category("2", "Sport", ContentType.LIVE), Category("3", "Kids", ContentType.LIVE)), provider.liveCategories())
            assertEquals(listOf("10" to "Action Movies", "11" to "Drama Movies"), provider.movieCategories().map { it.id to it.name })
            assertEquals(listOf("20" to "Crime Series", "21" to "Comedy Series"), provider.seriesCategories().map { it.id to it.name })

            val channels = provider.channels()
            // Without a filter, channels from every category come back in one list; with filter
            // "2" below, only 201 and 202 remain.
            assertEquals(listOf("101", "102", "201", "202", "301"), channels.map { it.id })
            assertEquals(Channel("101", "1", "World News 24", null, "m3u8", true), channels[0])
            // The two channels differ in extension (m3u8 against ts) and in the boolean field, so
            // a decoding that mixes up rows would fail here.
            assertEquals(Channel("102", "1", "City Weather", null, "ts", false), channels[1])
            assertEquals(listOf("201", "202"), provider.channels("2").map { it.id })
            assertEquals(listOf("501" to "10", "502" to "10", "503" to "11"), provider.movies().map { it.id to it.categoryId })
            assertEquals(listOf("503"), provider.movies("11").map { it.id })
            assertEquals(listOf("701" to "Harbour Police", "702" to "Flat Share"), provider.series().map { it.id to it.name })
            assertEquals(listOf("702"), provider.series("21").map { it.id })

            val movie = provider.movie("502")!!
            assertEquals(listOf("502", "10", "Night Harbour", "Smugglers, a storm and one honest captain.", 6.8, 2021, "mkv"),
                listOf(movie.id, movie.categoryId, movie.name, movie.plot, movie.rating, movie.year, movie.streamExtension))

            val seasons = provider.seasons("701")
            assertEquals(listOf(1 to listOf("70101", "70102"), 2 to listOf("70201", "70202")), seasons.map { s -> s.number to s.episodes.map { it.id } })
            // seasons[1] is season 2, because seasons come back ordered 1, 2, so this is its first
            // episode, 70201.
            val episode = seasons[1].episodes[0]
            // The duration is compared in milliseconds: 47 * 60_000 = 2_820_000.
            assertEquals(listOf("701", 2, 1, "Harbour Police - S02E01 - Return", 47 * 60_000L, "mkv"),
                listOf(episode.seriesId, episode.seasonNumber, episode.episodeNumber, episode.name, episode.durationMillis, episode.streamExtension))

            // World News 24: the programme that ended is left out, limit 2 keeps the next two.
            val guide = provider.guide("101", 2)
            assertEquals(listOf("World Report", "Business Today"), guide.map { it.title })
            assertEquals("Live reports from our correspondents.", guide[0].description)
            assertEquals(listOf("101-1", "101-2"), guide.map { it.id })
            // The first programme lasts one hour: 60 * 60_000 = 3_600_000 ms between its start and
            // its end.
            assertEquals(60 * 60_000L, guide[0].endsAtMillis - guide[0].startsAtMillis)
            assertEquals(listOf(true, false), guide.map { it.hasArchive })
        } finally {
            server.stop()
        }
    }
}
