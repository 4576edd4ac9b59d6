// Stand-in for the device's Android Keystore: the "AndroidKeyStore" JCA provider that Android
// registers and Robolectric lacks. Test side only: a test installs it with
// Security.addProvider(AndroidKeyStoreStandIn()); the app's code uses it as on a device. It keeps
// AES keys in memory for the life of the process (as the device keeps them across app restarts),
// made by KeyGenerator("AES", "AndroidKeyStore") from a KeyGenParameterSpec's alias and key size.
// The keys are plain AES keys, so the JDK's own AES/GCM cipher takes them.
package com.sybevel.tv.testhost

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

@Suppress("DEPRECATION")
class AndroidKeyStoreStandIn : Provider("AndroidKeyStore", 1.0, "Stand-in for the Android Keystore") {
    init {
        put("KeyStore.AndroidKeyStore", StandInKeyStore::class.java.name)
        put("KeyGenerator.AES", StandInAesKeyGenerator::class.java.name)
    }

    internal companion object {
        val keys = ConcurrentHashMap<String, SecretKey>()
    }
}

class StandInKeyStore : KeyStoreSpi() {
    private val keys get() = AndroidKeyStoreStandIn.keys

    override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
    override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
    override fun engineDeleteEntry(alias: String) {
        keys.remove(alias)
    }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineSize(): Int = keys.size
    override fun engineGetCreationDate(alias: String): Date? = null
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineIsCertificateEntry(alias: String): Boolean = false
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        throw UnsupportedOperationException("Keys are made by KeyGenerator")
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
        throw UnsupportedOperationException("Keys are made by KeyGenerator")
    }
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
        throw UnsupportedOperationException("No certificates")
    }
    override fun engineStore(stream: OutputStream?, password: CharArray?) {
        throw UnsupportedOperationException("The keystore is not exported")
    }
}

class StandInAesKeyGenerator : KeyGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null
    private var random = SecureRandom()

    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
        spec = params as? KeyGenParameterSpec ?: throw IllegalArgumentException("KeyGenParameterSpec required")
        if (random != null) this.random = random
    }

    // As on a device, the Android Keystore makes keys only from a KeyGenParameterSpec.
    override fun engineInit(random: SecureRandom?) {
        throw IllegalStateException("KeyGenParameterSpec required")
    }
    override fun engineInit(keysize: Int, random: SecureRandom?) {
        throw IllegalStateException("KeyGenParameterSpec required")
    }

    override fun engineGenerateKey(): SecretKey {
        val spec = checkNotNull(spec) { "Not initialized" }
        val bits = if (spec.keySize > 0) spec.keySize else 128
        val key = SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), "AES")
        AndroidKeyStoreStandIn.keys[spec.keystoreAlias] = key
        return key
    }
}
