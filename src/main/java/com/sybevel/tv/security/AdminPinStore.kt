/*
 * Saves and checks the admin PIN in private preferences. set draws a fresh salt, derives a 256-bit
 * PBKDF2-HMAC-SHA256 value over 10,000 iterations, and stores both Base64-encoded. verify
 * re-derives with the stored salt and compares the result.
 */
package com.sybevel.tv.security

import android.content.Context
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

/**
 * The admin PIN is kept only as a salted hash: it can be verified but not read back.
 */
class AdminPinStore(context: Context) {
    private val preferences = context.getSharedPreferences("admin-pin", Context.MODE_PRIVATE)

    fun isSet(): Boolean = preferences.contains(KEY_HASH)

    fun verify(pin: String): Boolean {
        // If the salt or the hash is absent, verify returns false, so every PIN fails until one
        // has been set.
        val salt = Base64.decode(preferences.getString(KEY_SALT, null) ?: return false, Base64.NO_WRAP)
        val storedHash = Base64.decode(preferences.getString(KEY_HASH, null) ?: return false, Base64.NO_WRAP)
        // The candidate must be hashed with the stored salt, or the same PIN would never match.
        return MessageDigest.isEqual(storedHash, hash(pin, salt))
    }

    /** Returns whether the PIN was written. */
    fun set(pin: String): Boolean {
        // A new 16-byte salt on every set, so saving the same PIN twice stores different hashes.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // Salt and hash go in one edit, and commit writes synchronously and returns whether the
        // write succeeded, which becomes set's result.
        return preferences.edit()
            .putString(KEY_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
            .putString(KEY_HASH, Base64.encodeToString(hash(pin, salt), Base64.NO_WRAP))
            .commit()
    }

    private fun hash(pin: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(pin.toCharArray(), salt, 10_000, 256))
            .encoded

    private companion object {
        const val KEY_SALT = "salt"
        const val KEY_HASH = "hash"
    }
}
