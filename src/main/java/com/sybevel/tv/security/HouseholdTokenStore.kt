package com.sybevel.tv.security

import android.content.Context

/**
 * The household device token, kept as ciphertext under an Android Keystore key, beside the
 * device id it was issued for.
 */
class HouseholdTokenStore(context: Context) {
    private val preferences = context.getSharedPreferences("household-token", Context.MODE_PRIVATE)
    private val cipher = KeystoreCipher("household-token")

    fun write(deviceId: String, token: String) {
        preferences.edit()
            .putString(KEY_DEVICE_ID, deviceId)
            .putString(KEY_TOKEN, cipher.encrypt(token))
            .apply()
    }

    fun token(): String? = preferences.getString(KEY_TOKEN, null)?.let(cipher::decrypt)

    fun clear() {
        preferences.edit().clear().apply()
    }

    private companion object {
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_TOKEN = "token"
    }
}
