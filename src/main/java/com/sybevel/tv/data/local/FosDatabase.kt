/*
 * Declares the Room database with 21 entity tables at schema version 3, exposes one DAO, and
 * defines two migrations that bring older database files up to date. MIGRATION_1_2 adds tracking
 * columns to the channel, program, movie and series tables, then creates the category, episode,
 * sync-state, recent-activity and UI-preference tables with their indexes. MIGRATION_2_3 adds
 * per-profile tables, seeds a default profile and copies the older shared favorites, progress and
 * recent rows into that profile. Room chains the migrations for a version-1 file, and 2→3 reads
 * recent_activity, which only 1→2 creates. Migrations have no effect until they are passed to
 * Room's database builder.
 */
package com.sybevel.tv.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * With exportSchema off, no schema JSON is written, so every table in the migrations must be kept
 * in step with its entity class by hand. Room checks the migrated tables against the entities and
 * throws if a column, key or index differs.
 */
@Database(
    entities = [ChannelEntity::class, CategoryEntity::class, ProgramEntity::class, MovieEntity::class, SeriesEntity::class, EpisodeEntity::class, FavoriteEntity::class, ProgressEntity::class, RecentActivityEntity::class, UiPreferenceEntity::class, SyncStateEntity::class, ViewerProfileEntity::class, ProfileFavoriteEntity::class, ProfileProgressEntity::class, ProfileRecentEntity::class, ProgramReminderEntity::class, ChannelClassificationEntity::class, ModulePreferenceEntity::class, SyncOutboxEntity::class, DeviceRegistrationEntity::class, ProviderSettingEntity::class],
    version = 3,
    exportSchema = false
)
abstract class FosDatabase : RoomDatabase() {
    /**
     * The only data accessor; Room generates its implementation along with the database class.
     */
    abstract fun dao(): AppDao

    companion object {
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite needs a DEFAULT when ADD COLUMN is NOT NULL. Existing rows get 0 here,
                // which the entities read as never seen, never fetched and, for the Boolean
                // columns, false.
                db.execSQL("ALTER TABLE channels ADD COLUMN lastSeenAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE channels ADD COLUMN unavailable INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE programs ADD COLUMN fetchedAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE movies ADD COLUMN lastSeenAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE movies ADD COLUMN detailFetchedAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE movies ADD COLUMN unavailable INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE series ADD COLUMN lastSeenAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE series ADD COLUMN detailFetchedAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE series ADD COLUMN unavailable INTEGER NOT NULL DEFAULT 0")
                // The composite key (contentType,id) lets the same category id exist once per
                // content type. These columns have no defaults because the table starts empty.
                db.execSQL("CREATE TABLE IF NOT EXISTS categories (contentType TEXT NOT NULL, id TEXT NOT NULL, name TEXT NOT NULL, hidden INTEGER NOT NULL, displayOrder INTEGER NOT NULL, lastSeenAt INTEGER NOT NULL, PRIMARY KEY(contentType,id))")
                db.execSQL("CREATE TABLE IF NOT EXISTS episodes (id TEXT NOT NULL PRIMARY KEY, seriesId TEXT NOT NULL, seasonNumber INTEGER NOT NULL, episodeNumber INTEGER NOT NULL, name TEXT NOT NULL, plot TEXT, imageUrl TEXT, durationMillis INTEGER, extension TEXT NOT NULL, fetchedAt INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS sync_state (section TEXT NOT NULL PRIMARY KEY, phase TEXT NOT NULL, lastSuccessMillis INTEGER, lastAttemptMillis INTEGER, message TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS recent_activity (contentType TEXT NOT NULL, contentId TEXT NOT NULL, title TEXT NOT NULL, imageUrl TEXT, extension TEXT NOT NULL, categoryId TEXT, lastOpenedAt INTEGER NOT NULL, PRIMARY KEY(contentType,contentId))")
                // key is backtick-quoted because KEY is an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS ui_preferences (`key` TEXT NOT NULL PRIMARY KEY, value TEXT NOT NULL)")
                // Index names follow Room's index_<table>_<column> pattern, so they match what
                // @Index declarations such as those on MovieEntity expect during validation.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_channels_categoryId ON channels(categoryId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_channels_lastSeenAt ON channels(lastSeenAt)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_programs_channelId ON programs(channelId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_programs_startsAtMillis ON programs(startsAtMillis)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_programs_endsAtMillis ON programs(endsAtMillis)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_movies_categoryId ON movies(categoryId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_movies_lastSeenAt ON movies(lastSeenAt)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_series_categoryId ON series(categoryId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_series_lastSeenAt ON series(lastSeenAt)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_categories_contentType ON categories(contentType)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_categories_displayOrder ON categories(displayOrder)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_episodes_seriesId ON episodes(seriesId)")
                // This pairs with the single-column seriesId index; lookups by series, or by
                // series and season, can both use an index.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_episodes_seriesId_seasonNumber ON episodes(seriesId,seasonNumber)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_recent_activity_lastOpenedAt ON recent_activity(lastOpenedAt)")
            }
        }

        /**
         * Runs on a version-2 file, or after MIGRATION_1_2 on a version-1 file. It only adds
         * tables and rows; the older favorites, progress and recent_activity tables stay in place
         * unchanged.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // pinHash is the only nullable column, so a profile without a PIN stores NULL
                // there.
                db.execSQL("CREATE TABLE IF NOT EXISTS viewer_profiles (id TEXT NOT NULL PRIMARY KEY, name TEXT NOT NULL, avatar TEXT NOT NULL, isKids INTEGER NOT NULL, requiresPin INTEGER NOT NULL, pinHash TEXT, active INTEGER NOT NULL, updatedAtMillis INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS profile_favorites (profileId TEXT NOT NULL, contentType TEXT NOT NULL, contentId TEXT NOT NULL, title TEXT NOT NULL, imageUrl TEXT, addedAtMillis INTEGER NOT NULL, updatedAtMillis INTEGER NOT NULL, PRIMARY KEY(profileId,contentType,contentId))")
                db.execSQL("CREATE TABLE IF NOT EXISTS profile_progress (profileId TEXT NOT NULL, contentType TEXT NOT NULL, contentId TEXT NOT NULL, title TEXT NOT NULL, imageUrl TEXT, positionMillis INTEGER NOT NULL, durationMillis INTEGER NOT NULL, updatedAtMillis INTEGER NOT NULL, PRIMARY KEY(profileId,contentType,contentId))")
                db.execSQL("CREATE TABLE IF NOT EXISTS profile_recent (profileId TEXT NOT NULL, contentType TEXT NOT NULL, contentId TEXT NOT NULL, title TEXT NOT NULL, imageUrl TEXT, extension TEXT NOT NULL, categoryId TEXT, lastOpenedAt INTEGER NOT NULL, PRIMARY KEY(profileId,contentType,contentId))")
                db.execSQL("CREATE TABLE IF NOT EXISTS program_reminders (id TEXT NOT NULL PRIMARY KEY, profileId TEXT NOT NULL, channelId TEXT NOT NULL, programId TEXT NOT NULL, title TEXT NOT NULL, startsAtMillis INTEGER NOT NULL, createdAtMillis INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS channel_classifications (categoryId TEXT NOT NULL PRIMARY KEY, classification TEXT NOT NULL, userOverride INTEGER NOT NULL, updatedAtMillis INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS module_preferences (profileId TEXT NOT NULL, module TEXT NOT NULL, enabled INTEGER NOT NULL, displayOrder INTEGER NOT NULL, updatedAtMillis INTEGER NOT NULL, PRIMARY KEY(profileId,module))")
                // AUTOINCREMENT means a deleted outbox id is never handed out again, so ids keep
                // growing in insertion order. profileId is nullable, so an entry need not belong
                // to a profile.
                db.execSQL("CREATE TABLE IF NOT EXISTS sync_outbox (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, profileId TEXT, entityType TEXT NOT NULL, entityKey TEXT NOT NULL, operation TEXT NOT NULL, payload TEXT NOT NULL, createdAtMillis INTEGER NOT NULL, attemptCount INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS device_registration (id TEXT NOT NULL PRIMARY KEY, householdId TEXT, deviceCode TEXT, authorized INTEGER NOT NULL, updatedAtMillis INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS provider_settings (`key` TEXT NOT NULL PRIMARY KEY, value TEXT NOT NULL, updatedAtMillis INTEGER NOT NULL)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_profile_favorites_profileId ON profile_favorites(profileId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_profile_progress_profileId ON profile_progress(profileId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_profile_progress_updatedAtMillis ON profile_progress(updatedAtMillis)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_profile_recent_profileId ON profile_recent(profileId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_profile_recent_lastOpenedAt ON profile_recent(lastOpenedAt)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_program_reminders_profileId ON program_reminders(profileId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_program_reminders_startsAtMillis ON program_reminders(startsAtMillis)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_sync_outbox_createdAtMillis ON sync_outbox(createdAtMillis)")
                // Read once so the seeded profile gets a single timestamp for when the migration
                // ran.
                val now = System.currentTimeMillis()
                // Values are positional and follow the column order on the CREATE above: id, name,
                // avatar, isKids=0, requiresPin=0, pinHash=NULL, active=1, updatedAtMillis=now. OR
                // IGNORE leaves an existing default-adult row untouched.
                db.execSQL("INSERT OR IGNORE INTO viewer_profiles VALUES ('default-adult','Family','family',0,0,NULL,1,$now)")
                // Every old favorite is assigned to default-adult. The old table has no update
                // time, so addedAtMillis fills both addedAtMillis and updatedAtMillis. The SELECT
                // order must match profile_favorites' column order because no column list is
                // given.
                db.execSQL("INSERT OR IGNORE INTO profile_favorites SELECT 'default-adult',contentType,contentId,title,imageUrl,addedAtMillis,addedAtMillis FROM favorites")
                // Progress rows copy across field for field under default-adult. OR IGNORE skips
                // any row whose (profileId,contentType,contentId) key already exists.
                db.execSQL("INSERT OR IGNORE INTO profile_progress SELECT 'default-adult',contentType,contentId,title,imageUrl,positionMillis,durationMillis,updatedAtMillis FROM progress")
                // This reads recent_activity, which exists only after MIGRATION_1_2. That is why a
                // version-1 file must pass through 1→2 first.
                db.execSQL("INSERT OR IGNORE INTO profile_recent SELECT 'default-adult',contentType,contentId,title,imageUrl,extension,categoryId,lastOpenedAt FROM recent_activity")
            }
        }
    }
}
