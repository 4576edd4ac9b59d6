package com.sybevel.tv.security

import android.content.Context
import com.sybevel.tv.domain.ProviderCredentials
import org.json.JSONObject

/**
 * Provider credentials, kept in the app's preferences only as ciphertext under an Android
 * Keystore key, so they stay on this device.
 */
class CredentialStore(context: Context) {
    private val preferences = context.getSharedPreferences("provider-credentials", Context.MODE_PRIVATE)
    private val cipher = KeystoreCipher("provider-credentials")

    fun read(): ProviderCredentials? {
        val sealed = preferences.getString(KEY_CREDENTIALS, null) ?: return null
        val json = JSONObject(cipher.decrypt(sealed))
        return ProviderCredentials(json.getString("serverUrl"), json.getString("username"), json.getString("password"))
    }

    fun write(credentials: ProviderCredentials) {
        val json = JSONObject()
            .put("serverUrl", credentials.serverUrl)
            .put("username", credentials.username)
            .put("password", credentials.password)
        preferences.edit().putString(KEY_CREDENTIALS, cipher.encrypt(json.toString())).apply()
    }

    companion object {
        private const val KEY_CREDENTIALS = "credentials"

        /** Trimmed and without trailing "/", so callers can append "/" and paths to it. */
        fun normalizeServerUrl(raw: String): String = raw.trim().trimEnd('/')
    }
}
