package com.sybevel.tv

import com.sybevel.tv.testhost.AndroidKeyStoreStandIn
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.security.Security
import javax.inject.Named

/**
 * Plays the device's part under Robolectric: it creates the manifest's <provider>s before
 * Application.onCreate (androidx.startup initialises WorkManager, as on a device) and registers the
 * Android Keystore stand-in from stubs/ as the "AndroidKeyStore" provider.
 */
class DeviceTestRunner(testClass: Class<*>) : RobolectricTestRunner(
    testClass,
    defaultInjector()
        .bind(
            AndroidSandbox.TestEnvironmentSpec::class.java,
            AndroidSandbox.TestEnvironmentSpec(DeviceTestEnvironment::class.java)
        )
        .build()
)

class DeviceTestEnvironment(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {
    init {
        setInstallContentProviders(true)
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(AndroidKeyStoreStandIn())
    }
}
