/*
 * Builds the app's shared objects once per container. These are a Room database in
 * fos-reloaded.db, an XtreamProvider that takes CredentialStore, and repositories wired to the
 * database DAO, the provider and one another. Property initializers run top to bottom, so each
 * object is declared below everything it is passed. The init block starts creating the default
 * profile in the background without waiting for it.
 */
package com.sybevel.tv

import android.content.Context
import androidx.room.Room
import com.sybevel.tv.data.local.AppDao
import com.sybevel.tv.data.local.FosDatabase
import com.sybevel.tv.data.remote.XtreamProvider
import com.sybevel.tv.data.repository.CatalogRepository
import com.sybevel.tv.data.repository.CategoryPreferencesRepository
import com.sybevel.tv.data.repository.GuideRepository
import com.sybevel.tv.data.repository.LibraryRepository
import com.sybevel.tv.data.repository.LiveClassificationRepository
import com.sybevel.tv.data.repository.PlaybackRepository
import com.sybevel.tv.data.repository.ProfileRepository
import com.sybevel.tv.data.repository.SyncRepository
import com.sybevel.tv.data.repository.UiPreferencesRepository
import com.sybevel.tv.discovery.WatchNextPublisher
import com.sybevel.tv.household.HouseholdGateway
import com.sybevel.tv.security.AdminPinStore
import com.sybevel.tv.security.CredentialStore
import com.sybevel.tv.security.HouseholdTokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AppContainer(val context: Context) {
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope or its siblings,
     * and Dispatchers.IO suits the database work launched here.
     */
    val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val credentialStore = CredentialStore(context)
    /**
     * Room runs MIGRATION_1_2 and then MIGRATION_2_3 on older database files. With no migration
     * path to the current version and no destructive fallback, opening the database fails.
     */
    private val database = Room.databaseBuilder(
        context,
        FosDatabase::class.java,
        "fos-reloaded.db"
    )
        .addMigrations(FosDatabase.MIGRATION_1_2, FosDatabase.MIGRATION_2_3)
        .build()
    val databaseDao: AppDao = database.dao()
    val provider = XtreamProvider(credentialStore)
    val syncRepository = SyncRepository(databaseDao)
    val categoryPreferencesRepository = CategoryPreferencesRepository(database.dao())
    val uiPreferencesRepository = UiPreferencesRepository(database.dao())
    val profileRepository = ProfileRepository(database.dao())
    /**
     * This gets the same profileRepository instance that playbackRepository receives below.
     */
    val libraryRepository = LibraryRepository(database.dao(), profileRepository)
    val liveClassificationRepository = LiveClassificationRepository(database.dao())
    val catalogRepository = CatalogRepository(
        provider,
        database.dao(),
        syncRepository,
        categoryPreferencesRepository
    )
    val guideRepository = GuideRepository(
        provider,
        database.dao(),
        syncRepository
    )
    val playbackRepository = PlaybackRepository(
        provider,
        database.dao(),
        libraryRepository,
        profileRepository
    )
    val watchNextPublisher = WatchNextPublisher(context)
    val householdGateway = HouseholdGateway()
    val householdTokenStore = HouseholdTokenStore(context)
    val adminPinStore = AdminPinStore(context)
    /**
     * This runs after every property above is set. Because launch returns at once, callers can
     * reach profileRepository before the default profile exists.
     */
    init {
        applicationScope.launch { profileRepository.ensureDefaultProfile() }
    }
}
