// Test: the credential, admin PIN and household token stores through the app's AppContainer, with
// the Android Keystore played by the stand-in DeviceTestRunner installs.
package com.sybevel.tv.security

import androidx.test.core.app.ApplicationProvider
import com.sybevel.tv.AppContainer
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.FosApplication
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.ProviderCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/**
 * Restarts are simulated by building a new AppContainer over the same application, so anything
 * read back must have come from storage rather than from the first container's memory.
 */
@RunWith(DeviceTestRunner::class)
class SecurityStoresTest {
    private val app = ApplicationProvider.getApplicationContext<FosApplication>()

    /** Everything the app keeps in its preferences files. */
    private fun preferencesText() = File(app.dataDir, "shared_prefs").listFiles().orEmpty().joinToString("\n") { it.readText() }

    @Test
    fun credentialsSurviveRestartSealedAndGiveTheProviderANormalizedBase() {
        val credentials = ProviderCredentials(" http://host:8080/ ", "demo", "demo-pass")
        app.container.credentialStore.write(credentials)

        val restarted = AppContainer(app)
        assertEquals(credentials, restarted.credentialStore.read())
        // This fails if the preferences are empty, meaning nothing was persisted, or if they hold
        // the password or host as plain text, so the credentials must be stored but sealed.
        assertFalse(preferencesText().let { it.isEmpty() || "demo-pass" in it || "host:8080" in it })
        assertEquals("http://host:8080", CredentialStore.normalizeServerUrl(credentials.serverUrl))
        // The movie URL is built from the normalised base as
        // base/movie/username/password/id.extension, which gives
        // ".../movie/demo/demo-pass/501.mp4" here.
        assertEquals("http://host:8080/movie/demo/demo-pass/501.mp4", restarted.provider.playbackSource(ContentType.MOVIE, "501", "The Long Road", "mp4").url)
    }

    @Test
    fun adminPinVerifiesOnlyItselfAndHouseholdTokenIsReadBackAndCleared() {
        val pins = app.container.adminPinStore
        assertFalse(pins.isSet())
        assertTrue(pins.set("2468"))
        assertTrue(pins.isSet())
        assertTrue(pins.verify("2468"))
        assertFalse(pins.verify("1357"))

        app.container.householdTokenStore.write("device-1", "token-1")
        assertEquals("token-1", AppContainer(app).householdTokenStore.token())
        // Neither the PIN nor the token may appear as plain text in any preferences file.
        assertFalse(preferencesText().let { "2468" in it || "token-1" in it })
        app.container.householdTokenStore.clear()
        // After clear(), token() returns null rather than an empty string.
        assertNull(app.container.householdTokenStore.token())
    }
}
