/*
 * Defines the SQLite schema that Room creates, checks and serves for this app: 21 tables covering
 * channels, programs, movies, series, episodes and categories, plus per-profile favorites,
 * progress, recents, reminders, sync bookkeeping and settings. Room drives it through the open
 * delegate. On a new file createAllTables writes every table, index and the identity row. On each
 * open onValidateSchema compares each live table with the expected layout, and onOpen then starts
 * change tracking. The same 21 table names recur in createAllTables, dropAllTables,
 * onValidateSchema, the invalidation tracker and clearAllTables, so adding or renaming a table
 * means editing all five. Callers reach the data only through dao(), which hands out one lazily
 * built AppDao_Impl.
 */
package com.sybevel.tv.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * The warnings silenced are unchecked casts and underscore-prefixed local names, which is the
 * naming style every local variable below follows.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class FosDatabase_Impl : FosDatabase() {
  /**
   * Built on the first dao() call and reused after that. Kotlin's default lazy is synchronized, so
   * concurrent first calls still share a single AppDao_Impl bound to this database instance.
   */
  private val _appDao: Lazy<AppDao> = lazy {
    AppDao_Impl(this)
  }

  /**
   * Room asks for this delegate when it opens the file and calls its hooks. createAllTables runs
   * for a new file and the migration hooks run around upgrades. onValidateSchema checks the
   * result, and onOpen runs afterwards. Each call returns a fresh delegate that keeps no state of
   * its own between calls.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument, 3, is the schema version. The second is the identity hash that
    // createAllTables writes into room_master_table, and the third is a further hash Room also
    // accepts. On later opens Room compares the stored hash with these and stops rather than read
    // a file whose recorded layout differs.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "4cb01a7d343ade1e13062025f3a703e4", "1a0c7265091647c0658b471196a4159c") {
      // Runs only for a file with no schema yet. IF NOT EXISTS on every statement lets a rerun
      // over a partly built file add only what is absent instead of failing on the first existing
      // table or index.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Channels are keyed by id alone, so a second insert with an existing id conflicts with
        // the first row. logoUrl is the only nullable column. The types and NOT NULL flags here
        // must agree with the channels block in onValidateSchema, which rechecks them on every
        // open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `name` TEXT NOT NULL, `logoUrl` TEXT, `extension` TEXT NOT NULL, `hasCatchUp` INTEGER NOT NULL, `lastSeenAt` INTEGER NOT NULL, `unavailable` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Non-unique index, so many channels may share a category. Its name is also listed in
        // validation, and renaming it here without renaming it there makes every newly created
        // file fail the check.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_categoryId` ON `channels` (`categoryId`)")
        // Lets filtering or ordering by lastSeenAt use an index instead of scanning every channel
        // row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_channels_lastSeenAt` ON `channels` (`lastSeenAt`)")
        // Programs hold their channel only as channelId text, with no foreign key. Deleting a
        // channel therefore leaves its programs in place, and a program may name a channel that
        // has no row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `programs` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT, `startsAtMillis` INTEGER NOT NULL, `endsAtMillis` INTEGER NOT NULL, `hasArchive` INTEGER NOT NULL, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Index on channelId so a single channel's programs can be found without reading the whole
        // table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_programs_channelId` ON `programs` (`channelId`)")
        // startsAtMillis and endsAtMillis get separate indexes, so a filter on either boundary
        // alone can use one.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_programs_startsAtMillis` ON `programs` (`startsAtMillis`)")
        // Third programs index. Validation expects exactly these three names, each ascending on
        // one column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_programs_endsAtMillis` ON `programs` (`endsAtMillis`)")
        // rating (REAL) and year (INTEGER) are both nullable, so a movie without them stores NULL,
        // not zero. detailFetchedAt and lastSeenAt are NOT NULL, so every row must carry some
        // value in each.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `movies` (`id` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `name` TEXT NOT NULL, `posterUrl` TEXT, `backdropUrl` TEXT, `plot` TEXT, `rating` REAL, `year` INTEGER, `extension` TEXT NOT NULL, `lastSeenAt` INTEGER NOT NULL, `detailFetchedAt` INTEGER NOT NULL, `unavailable` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Non-unique, so any number of movies may share one categoryId. No foreign key links it to
        // the categories table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_movies_categoryId` ON `movies` (`categoryId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_movies_lastSeenAt` ON `movies` (`lastSeenAt`)")
        // Same columns as movies except that year and extension are absent. Episodes refer to a
        // series only through their seriesId text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `series` (`id` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `name` TEXT NOT NULL, `posterUrl` TEXT, `backdropUrl` TEXT, `plot` TEXT, `rating` REAL, `lastSeenAt` INTEGER NOT NULL, `detailFetchedAt` INTEGER NOT NULL, `unavailable` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Like the movie and channel indexes: one ascending column, non-unique, and validated by
        // name.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_series_categoryId` ON `series` (`categoryId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_series_lastSeenAt` ON `series` (`lastSeenAt`)")
        // Keyed by the pair (contentType, id), so the same id can appear once per content type.
        // For example, id "7" under two different contentType values gives two separate rows,
        // while inserting the same pair twice conflicts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`contentType` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `hidden` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `lastSeenAt` INTEGER NOT NULL, PRIMARY KEY(`contentType`, `id`))")
        // contentType also leads the primary key. The key's own automatic index could serve a
        // type-only lookup too, but validation expects this named index as well.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_contentType` ON `categories` (`contentType`)")
        // displayOrder is not unique, so two categories can share a value and their relative order
        // is then left to the query.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_displayOrder` ON `categories` (`displayOrder`)")
        // seasonNumber and episodeNumber are NOT NULL integers, while durationMillis, plot and
        // imageUrl may be NULL. Episodes are keyed by their own id, not by series and numbers, so
        // nothing in the schema stops two rows with the same series, season and episode numbers.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `episodes` (`id` TEXT NOT NULL, `seriesId` TEXT NOT NULL, `seasonNumber` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `name` TEXT NOT NULL, `plot` TEXT, `imageUrl` TEXT, `durationMillis` INTEGER, `extension` TEXT NOT NULL, `fetchedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Single-column index for finding every episode of one series.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_seriesId` ON `episodes` (`seriesId`)")
        // Column order matters. SQLite can use (seriesId, seasonNumber) for a filter on seriesId
        // alone or on both columns, but not for one on seasonNumber alone.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_episodes_seriesId_seasonNumber` ON `episodes` (`seriesId`, `seasonNumber`)")
        // One row per section string. phase is required, while both timestamps and message are
        // nullable, so a row can hold a lastAttemptMillis with no lastSuccessMillis.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_state` (`section` TEXT NOT NULL, `phase` TEXT NOT NULL, `lastSuccessMillis` INTEGER, `lastAttemptMillis` INTEGER, `message` TEXT, PRIMARY KEY(`section`))")
        // Keyed by (contentType, contentId), so there is at most one row per item of a given type.
        // categoryId is nullable here, unlike in the catalogue tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `extension` TEXT NOT NULL, `categoryId` TEXT, `lastOpenedAt` INTEGER NOT NULL, PRIMARY KEY(`contentType`, `contentId`))")
        // Index on lastOpenedAt so rows can be ordered by recency without a sort over the whole
        // table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recent_activity_lastOpenedAt` ON `recent_activity` (`lastOpenedAt`)")
        // A plain string key-value table. Both columns are NOT NULL, so a value cannot be stored
        // as NULL, and a missing preference simply has no row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ui_preferences` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
        // Has no profileId, so each (contentType, contentId) can appear only once in the whole
        // database, unlike profile_favorites further down.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `addedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`contentType`, `contentId`))")
        // positionMillis and durationMillis are both required, and nothing in the schema checks
        // that position stays at or below duration.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `progress` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `positionMillis` INTEGER NOT NULL, `durationMillis` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`contentType`, `contentId`))")
        // pinHash is the only nullable column. requiresPin is stored separately, and the schema
        // does not tie the two together or limit how many rows have active set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `viewer_profiles` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT NOT NULL, `isKids` INTEGER NOT NULL, `requiresPin` INTEGER NOT NULL, `pinHash` TEXT, `active` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Three-column key (profileId, contentType, contentId), so the same item can be a favorite
        // once per profile. For example, profiles "a" and "b" may each hold their own row for the
        // same movie id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profile_favorites` (`profileId` TEXT NOT NULL, `contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `addedAtMillis` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `contentType`, `contentId`))")
        // Index on profileId, which is also the leading column of the three-column key above.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_profile_favorites_profileId` ON `profile_favorites` (`profileId`)")
        // One progress row per profile and item. It has the same value columns as progress, with
        // profileId leading the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profile_progress` (`profileId` TEXT NOT NULL, `contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `positionMillis` INTEGER NOT NULL, `durationMillis` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `contentType`, `contentId`))")
        // Index on profileId alone, which is also the first column of the key.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_profile_progress_profileId` ON `profile_progress` (`profileId`)")
        // Index on updatedAtMillis so rows can be ordered by last update without scanning every
        // profile's entries.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_profile_progress_updatedAtMillis` ON `profile_progress` (`updatedAtMillis`)")
        // Per-profile counterpart of recent_activity: the same columns plus profileId, which leads
        // the three-column key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profile_recent` (`profileId` TEXT NOT NULL, `contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `extension` TEXT NOT NULL, `categoryId` TEXT, `lastOpenedAt` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `contentType`, `contentId`))")
        // Index on profileId alone, which also leads the key.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_profile_recent_profileId` ON `profile_recent` (`profileId`)")
        // Index on lastOpenedAt for recency ordering, mirroring
        // index_recent_activity_lastOpenedAt.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_profile_recent_lastOpenedAt` ON `profile_recent` (`lastOpenedAt`)")
        // Reminders are keyed by their own text id, so the schema does not stop two reminders for
        // the same profile and program. channelId and programId are plain text with no foreign key
        // to channels or programs.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `program_reminders` (`id` TEXT NOT NULL, `profileId` TEXT NOT NULL, `channelId` TEXT NOT NULL, `programId` TEXT NOT NULL, `title` TEXT NOT NULL, `startsAtMillis` INTEGER NOT NULL, `createdAtMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Index on profileId so one profile's reminders can be found without reading all rows.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_program_reminders_profileId` ON `program_reminders` (`profileId`)")
        // Index on startsAtMillis so reminders can be filtered or ordered by start time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_program_reminders_startsAtMillis` ON `program_reminders` (`startsAtMillis`)")
        // Keyed by categoryId alone, so one classification string exists per category id across
        // all content types. userOverride is a required integer stored beside it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `channel_classifications` (`categoryId` TEXT NOT NULL, `classification` TEXT NOT NULL, `userOverride` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`categoryId`))")
        // Keyed by (profileId, module), so each profile has at most one row per module string,
        // with its own enabled and displayOrder values.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `module_preferences` (`profileId` TEXT NOT NULL, `module` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `module`))")
        // The only table with an integer AUTOINCREMENT key. SQLite then never reuses an id, even
        // after the highest row is deleted, so ids keep rising in insertion order. profileId is
        // the only nullable column, and attemptCount is a required integer.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_outbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` TEXT, `entityType` TEXT NOT NULL, `entityKey` TEXT NOT NULL, `operation` TEXT NOT NULL, `payload` TEXT NOT NULL, `createdAtMillis` INTEGER NOT NULL, `attemptCount` INTEGER NOT NULL)")
        // Index on createdAtMillis so entries can be read oldest first without a full sort.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_createdAtMillis` ON `sync_outbox` (`createdAtMillis`)")
        // householdId and deviceCode are nullable and authorized is required. Rows are keyed by a
        // text id, so the schema itself does not limit the table to one row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `device_registration` (`id` TEXT NOT NULL, `householdId` TEXT, `deviceCode` TEXT, `authorized` INTEGER NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Same shape as ui_preferences plus a required updatedAtMillis for each key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `provider_settings` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `updatedAtMillis` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Room's own bookkeeping table. It is not one of the app's tables and does not appear in
        // dropAllTables, the tracker list or clearAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the same hash as the delegate's second argument. INSERT OR REPLACE with a fixed
        // id overwrites one row instead of adding another, and Room reads that row on later opens
        // to confirm the file matches this schema.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4cb01a7d343ade1e13062025f3a703e4')")
      }

      // Drops all 21 app tables but leaves room_master_table. Room calls this when it rebuilds a
      // file destructively, and createAllTables then recreates everything. DROP TABLE also removes
      // each table's indexes, which is why no index is dropped separately.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `channels`")
        connection.execSQL("DROP TABLE IF EXISTS `programs`")
        connection.execSQL("DROP TABLE IF EXISTS `movies`")
        connection.execSQL("DROP TABLE IF EXISTS `series`")
        connection.execSQL("DROP TABLE IF EXISTS `categories`")
        connection.execSQL("DROP TABLE IF EXISTS `episodes`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_state`")
        connection.execSQL("DROP TABLE IF EXISTS `recent_activity`")
        connection.execSQL("DROP TABLE IF EXISTS `ui_preferences`")
        connection.execSQL("DROP TABLE IF EXISTS `favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `progress`")
        connection.execSQL("DROP TABLE IF EXISTS `viewer_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `profile_favorites`")
        connection.execSQL("DROP TABLE IF EXISTS `profile_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `profile_recent`")
        connection.execSQL("DROP TABLE IF EXISTS `program_reminders`")
        connection.execSQL("DROP TABLE IF EXISTS `channel_classifications`")
        connection.execSQL("DROP TABLE IF EXISTS `module_preferences`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `device_registration`")
        connection.execSQL("DROP TABLE IF EXISTS `provider_settings`")
      }

      // Hook that follows createAllTables on a new file. It runs nothing extra, so a fresh
      // database starts with every table empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Prepares the invalidation tracker on every open, so observers of the tables listed in
      // createInvalidationTracker are told about writes. Without this call those observers would
      // not receive change notifications.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before migrations. dropFtsSyncTriggers removes Room's full-text content-sync triggers
      // so migrations can alter tables. None of the tables created above is a full-text table.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Runs after migrations and does nothing extra, so migrated files get no post-processing
      // beyond validation.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables one by one in a fixed order and returns at the first mismatch. Later
      // tables are then not read, and the message names only that table. Room refuses to open the
      // database on a false result. The true result with no message is reached only after all 21
      // tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Expected columns for channels, keyed by column name. LinkedHashMap keeps insertion
        // order, which sets the order columns appear in the printed Expected text. Map equality
        // itself ignores order.
        val _columnsChannels: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Column arguments are the name, the declared type, the not-null flag, the position in the
        // primary key (0 for non-key columns), the default value (none throughout) and the origin
        // marker. Here id is NOT NULL and key column 1, matching PRIMARY KEY(`id`).
        _columnsChannels.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The false flag marks logoUrl nullable, matching the one channels column declared without
        // NOT NULL.
        _columnsChannels.put("logoUrl", TableInfo.Column("logoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("extension", TableInfo.Column("extension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("hasCatchUp", TableInfo.Column("hasCatchUp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("lastSeenAt", TableInfo.Column("lastSeenAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannels.put("unavailable", TableInfo.Column("unavailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys are expected, matching createAllTables, which declares none. Every table
        // below likewise keeps this set empty.
        val _foreignKeysChannels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChannels: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are the name, the unique flag, the columns and a parallel list of
        // orders. Both channels indexes are non-unique and ascending, the default for CREATE INDEX
        // without ASC or DESC.
        _indicesChannels.add(TableInfo.Index("index_channels_categoryId", false, listOf("categoryId"), listOf("ASC")))
        _indicesChannels.add(TableInfo.Index("index_channels_lastSeenAt", false, listOf("lastSeenAt"), listOf("ASC")))
        val _infoChannels: TableInfo = TableInfo("channels", _columnsChannels, _foreignKeysChannels, _indicesChannels)
        // Reads the layout actually stored in the file for channels from SQLite's table and index
        // metadata, to compare against the expected layout built above.
        val _existingChannels: TableInfo = TableInfo.read(connection, "channels")
        // A difference in columns, types, nullability, key positions, foreign keys or indexes
        // counts as a mismatch and ends validation here.
        if (!_infoChannels.equals(_existingChannels)) {
          // The message gives the table name with its entity class, then prints the expected and
          // the found layouts so the differing part can be compared by eye.
          return RoomOpenDelegate.ValidationResult(false, "channels(com.sybevel.tv.data.local.ChannelEntity).\n"
                  + " Expected:\n" + _infoChannels + "\n"
                  + " Found:\n" + _existingChannels)
        }
        // Programs go through the same steps as channels. All three programs indexes must exist
        // under these exact names with ascending order.
        val _columnsPrograms: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPrograms.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // channelId is checked only as a required TEXT column. No foreign key is expected for it.
        _columnsPrograms.put("channelId", TableInfo.Column("channelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrograms.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrograms.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrograms.put("startsAtMillis", TableInfo.Column("startsAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrograms.put("endsAtMillis", TableInfo.Column("endsAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrograms.put("hasArchive", TableInfo.Column("hasArchive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrograms.put("fetchedAt", TableInfo.Column("fetchedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrograms: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPrograms: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPrograms.add(TableInfo.Index("index_programs_channelId", false, listOf("channelId"), listOf("ASC")))
        _indicesPrograms.add(TableInfo.Index("index_programs_startsAtMillis", false, listOf("startsAtMillis"), listOf("ASC")))
        _indicesPrograms.add(TableInfo.Index("index_programs_endsAtMillis", false, listOf("endsAtMillis"), listOf("ASC")))
        val _infoPrograms: TableInfo = TableInfo("programs", _columnsPrograms, _foreignKeysPrograms, _indicesPrograms)
        val _existingPrograms: TableInfo = TableInfo.read(connection, "programs")
        if (!_infoPrograms.equals(_existingPrograms)) {
          return RoomOpenDelegate.ValidationResult(false, "programs(com.sybevel.tv.data.local.ProgramEntity).\n"
                  + " Expected:\n" + _infoPrograms + "\n"
                  + " Found:\n" + _existingPrograms)
        }
        // Movies: rating is expected as nullable REAL and year as nullable INTEGER, matching the
        // movies table definition.
        val _columnsMovies: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMovies.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("plot", TableInfo.Column("plot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("rating", TableInfo.Column("rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("year", TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("extension", TableInfo.Column("extension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("lastSeenAt", TableInfo.Column("lastSeenAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // detailFetchedAt is expected NOT NULL. A file whose column allows NULL fails here, even
        // if no row ever holds one.
        _columnsMovies.put("detailFetchedAt", TableInfo.Column("detailFetchedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMovies.put("unavailable", TableInfo.Column("unavailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMovies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMovies: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMovies.add(TableInfo.Index("index_movies_categoryId", false, listOf("categoryId"), listOf("ASC")))
        _indicesMovies.add(TableInfo.Index("index_movies_lastSeenAt", false, listOf("lastSeenAt"), listOf("ASC")))
        val _infoMovies: TableInfo = TableInfo("movies", _columnsMovies, _foreignKeysMovies, _indicesMovies)
        val _existingMovies: TableInfo = TableInfo.read(connection, "movies")
        if (!_infoMovies.equals(_existingMovies)) {
          return RoomOpenDelegate.ValidationResult(false, "movies(com.sybevel.tv.data.local.MovieEntity).\n"
                  + " Expected:\n" + _infoMovies + "\n"
                  + " Found:\n" + _existingMovies)
        }
        // Series uses the movies layout without year and extension. Its two indexes match channels
        // and movies in form.
        val _columnsSeries: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSeries.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("posterUrl", TableInfo.Column("posterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("backdropUrl", TableInfo.Column("backdropUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("plot", TableInfo.Column("plot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("rating", TableInfo.Column("rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("lastSeenAt", TableInfo.Column("lastSeenAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("detailFetchedAt", TableInfo.Column("detailFetchedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeries.put("unavailable", TableInfo.Column("unavailable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSeries: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSeries: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSeries.add(TableInfo.Index("index_series_categoryId", false, listOf("categoryId"), listOf("ASC")))
        _indicesSeries.add(TableInfo.Index("index_series_lastSeenAt", false, listOf("lastSeenAt"), listOf("ASC")))
        val _infoSeries: TableInfo = TableInfo("series", _columnsSeries, _foreignKeysSeries, _indicesSeries)
        val _existingSeries: TableInfo = TableInfo.read(connection, "series")
        if (!_infoSeries.equals(_existingSeries)) {
          return RoomOpenDelegate.ValidationResult(false, "series(com.sybevel.tv.data.local.SeriesEntity).\n"
                  + " Expected:\n" + _infoSeries + "\n"
                  + " Found:\n" + _existingSeries)
        }
        // Categories have a two-column key, so the positions count up: contentType is 1 and id is
        // 2, in the same order as PRIMARY KEY(`contentType`, `id`). Swapping the numbers would
        // describe the key in the other order and fail against files created above.
        val _columnsCategories: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCategories.put("contentType", TableInfo.Column("contentType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("id", TableInfo.Column("id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("hidden", TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("displayOrder", TableInfo.Column("displayOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("lastSeenAt", TableInfo.Column("lastSeenAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCategories.add(TableInfo.Index("index_categories_contentType", false, listOf("contentType"), listOf("ASC")))
        _indicesCategories.add(TableInfo.Index("index_categories_displayOrder", false, listOf("displayOrder"), listOf("ASC")))
        val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories)
        val _existingCategories: TableInfo = TableInfo.read(connection, "categories")
        if (!_infoCategories.equals(_existingCategories)) {
          return RoomOpenDelegate.ValidationResult(false, "categories(com.sybevel.tv.data.local.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories)
        }
        // Episodes: the three nullable columns are plot, imageUrl and durationMillis, and every
        // other column is expected NOT NULL.
        val _columnsEpisodes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsEpisodes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("seriesId", TableInfo.Column("seriesId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("seasonNumber", TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("episodeNumber", TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("plot", TableInfo.Column("plot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("durationMillis", TableInfo.Column("durationMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("extension", TableInfo.Column("extension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEpisodes.put("fetchedAt", TableInfo.Column("fetchedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEpisodes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEpisodes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesEpisodes.add(TableInfo.Index("index_episodes_seriesId", false, listOf("seriesId"), listOf("ASC")))
        // The composite index lists its columns and their orders in parallel, seriesId ASC then
        // seasonNumber ASC. Both lists must keep the column order of the CREATE INDEX statement.
        _indicesEpisodes.add(TableInfo.Index("index_episodes_seriesId_seasonNumber", false, listOf("seriesId", "seasonNumber"),
            listOf("ASC", "ASC")))
        val _infoEpisodes: TableInfo = TableInfo("episodes", _columnsEpisodes, _foreignKeysEpisodes, _indicesEpisodes)
        val _existingEpisodes: TableInfo = TableInfo.read(connection, "episodes")
        if (!_infoEpisodes.equals(_existingEpisodes)) {
          return RoomOpenDelegate.ValidationResult(false, "episodes(com.sybevel.tv.data.local.EpisodeEntity).\n"
                  + " Expected:\n" + _infoEpisodes + "\n"
                  + " Found:\n" + _existingEpisodes)
        }
        // sync_state has no indexes, so its index set stays empty. An index added to the live
        // table would then make this comparison fail.
        val _columnsSyncState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSyncState.put("section", TableInfo.Column("section", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("phase", TableInfo.Column("phase", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both timestamps and message are expected nullable, and only section and phase are
        // required.
        _columnsSyncState.put("lastSuccessMillis", TableInfo.Column("lastSuccessMillis", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("lastAttemptMillis", TableInfo.Column("lastAttemptMillis", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncState.put("message", TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSyncState: TableInfo = TableInfo("sync_state", _columnsSyncState, _foreignKeysSyncState, _indicesSyncState)
        val _existingSyncState: TableInfo = TableInfo.read(connection, "sync_state")
        if (!_infoSyncState.equals(_existingSyncState)) {
          return RoomOpenDelegate.ValidationResult(false, "sync_state(com.sybevel.tv.data.local.SyncStateEntity).\n"
                  + " Expected:\n" + _infoSyncState + "\n"
                  + " Found:\n" + _existingSyncState)
        }
        // recent_activity has a two-column key, contentType at position 1 and contentId at 2, plus
        // one index on lastOpenedAt.
        val _columnsRecentActivity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecentActivity.put("contentType", TableInfo.Column("contentType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentActivity.put("contentId", TableInfo.Column("contentId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentActivity.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentActivity.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentActivity.put("extension", TableInfo.Column("extension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentActivity.put("categoryId", TableInfo.Column("categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRecentActivity.put("lastOpenedAt", TableInfo.Column("lastOpenedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRecentActivity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecentActivity: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecentActivity.add(TableInfo.Index("index_recent_activity_lastOpenedAt", false, listOf("lastOpenedAt"), listOf("ASC")))
        val _infoRecentActivity: TableInfo = TableInfo("recent_activity", _columnsRecentActivity, _foreignKeysRecentActivity,
            _indicesRecentActivity)
        val _existingRecentActivity: TableInfo = TableInfo.read(connection, "recent_activity")
        if (!_infoRecentActivity.equals(_existingRecentActivity)) {
          return RoomOpenDelegate.ValidationResult(false, "recent_activity(com.sybevel.tv.data.local.RecentActivityEntity).\n"
                  + " Expected:\n" + _infoRecentActivity + "\n"
                  + " Found:\n" + _existingRecentActivity)
        }
        // ui_preferences expects just key (key column 1) and value, both NOT NULL, with no
        // indexes.
        val _columnsUiPreferences: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsUiPreferences.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUiPreferences.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUiPreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUiPreferences: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUiPreferences: TableInfo = TableInfo("ui_preferences", _columnsUiPreferences, _foreignKeysUiPreferences, _indicesUiPreferences)
        val _existingUiPreferences: TableInfo = TableInfo.read(connection, "ui_preferences")
        if (!_infoUiPreferences.equals(_existingUiPreferences)) {
          return RoomOpenDelegate.ValidationResult(false, "ui_preferences(com.sybevel.tv.data.local.UiPreferenceEntity).\n"
                  + " Expected:\n" + _infoUiPreferences + "\n"
                  + " Found:\n" + _existingUiPreferences)
        }
        // favorites uses the same two-column key as recent_activity and no indexes.
        val _columnsFavorites: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFavorites.put("contentType", TableInfo.Column("contentType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("contentId", TableInfo.Column("contentId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavorites.put("addedAtMillis", TableInfo.Column("addedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavorites: TableInfo = TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites)
        val _existingFavorites: TableInfo = TableInfo.read(connection, "favorites")
        if (!_infoFavorites.equals(_existingFavorites)) {
          return RoomOpenDelegate.ValidationResult(false, "favorites(com.sybevel.tv.data.local.FavoriteEntity).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites)
        }
        // progress: the same key as favorites plus three required INTEGER columns.
        val _columnsProgress: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProgress.put("contentType", TableInfo.Column("contentType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("contentId", TableInfo.Column("contentId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("positionMillis", TableInfo.Column("positionMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("durationMillis", TableInfo.Column("durationMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgress.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProgress: TableInfo = TableInfo("progress", _columnsProgress, _foreignKeysProgress, _indicesProgress)
        val _existingProgress: TableInfo = TableInfo.read(connection, "progress")
        if (!_infoProgress.equals(_existingProgress)) {
          return RoomOpenDelegate.ValidationResult(false, "progress(com.sybevel.tv.data.local.ProgressEntity).\n"
                  + " Expected:\n" + _infoProgress + "\n"
                  + " Found:\n" + _existingProgress)
        }
        // viewer_profiles expects pinHash as its only nullable column and no indexes.
        val _columnsViewerProfiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsViewerProfiles.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsViewerProfiles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsViewerProfiles.put("avatar", TableInfo.Column("avatar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsViewerProfiles.put("isKids", TableInfo.Column("isKids", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsViewerProfiles.put("requiresPin", TableInfo.Column("requiresPin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsViewerProfiles.put("pinHash", TableInfo.Column("pinHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsViewerProfiles.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsViewerProfiles.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysViewerProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesViewerProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoViewerProfiles: TableInfo = TableInfo("viewer_profiles", _columnsViewerProfiles, _foreignKeysViewerProfiles,
            _indicesViewerProfiles)
        val _existingViewerProfiles: TableInfo = TableInfo.read(connection, "viewer_profiles")
        if (!_infoViewerProfiles.equals(_existingViewerProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, "viewer_profiles(com.sybevel.tv.data.local.ViewerProfileEntity).\n"
                  + " Expected:\n" + _infoViewerProfiles + "\n"
                  + " Found:\n" + _existingViewerProfiles)
        }
        // Three-column key positions 1, 2 and 3 for profileId, contentType and contentId, matching
        // PRIMARY KEY(`profileId`, `contentType`, `contentId`) in createAllTables.
        val _columnsProfileFavorites: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProfileFavorites.put("profileId", TableInfo.Column("profileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileFavorites.put("contentType", TableInfo.Column("contentType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileFavorites.put("contentId", TableInfo.Column("contentId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileFavorites.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileFavorites.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileFavorites.put("addedAtMillis", TableInfo.Column("addedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileFavorites.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProfileFavorites: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfileFavorites: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProfileFavorites.add(TableInfo.Index("index_profile_favorites_profileId", false, listOf("profileId"), listOf("ASC")))
        val _infoProfileFavorites: TableInfo = TableInfo("profile_favorites", _columnsProfileFavorites, _foreignKeysProfileFavorites,
            _indicesProfileFavorites)
        val _existingProfileFavorites: TableInfo = TableInfo.read(connection, "profile_favorites")
        if (!_infoProfileFavorites.equals(_existingProfileFavorites)) {
          return RoomOpenDelegate.ValidationResult(false, "profile_favorites(com.sybevel.tv.data.local.ProfileFavoriteEntity).\n"
                  + " Expected:\n" + _infoProfileFavorites + "\n"
                  + " Found:\n" + _existingProfileFavorites)
        }
        // profile_progress: the same three-column key, plus indexes on profileId and
        // updatedAtMillis.
        val _columnsProfileProgress: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProfileProgress.put("profileId", TableInfo.Column("profileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileProgress.put("contentType", TableInfo.Column("contentType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileProgress.put("contentId", TableInfo.Column("contentId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileProgress.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileProgress.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileProgress.put("positionMillis", TableInfo.Column("positionMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileProgress.put("durationMillis", TableInfo.Column("durationMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileProgress.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProfileProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfileProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProfileProgress.add(TableInfo.Index("index_profile_progress_profileId", false, listOf("profileId"), listOf("ASC")))
        _indicesProfileProgress.add(TableInfo.Index("index_profile_progress_updatedAtMillis", false, listOf("updatedAtMillis"),
            listOf("ASC")))
        val _infoProfileProgress: TableInfo = TableInfo("profile_progress", _columnsProfileProgress, _foreignKeysProfileProgress,
            _indicesProfileProgress)
        val _existingProfileProgress: TableInfo = TableInfo.read(connection, "profile_progress")
        if (!_infoProfileProgress.equals(_existingProfileProgress)) {
          return RoomOpenDelegate.ValidationResult(false, "profile_progress(com.sybevel.tv.data.local.ProfileProgressEntity).\n"
                  + " Expected:\n" + _infoProfileProgress + "\n"
                  + " Found:\n" + _existingProfileProgress)
        }
        // profile_recent: the same three-column key, plus indexes on profileId and lastOpenedAt.
        val _columnsProfileRecent: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProfileRecent.put("profileId", TableInfo.Column("profileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileRecent.put("contentType", TableInfo.Column("contentType", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileRecent.put("contentId", TableInfo.Column("contentId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileRecent.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileRecent.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileRecent.put("extension", TableInfo.Column("extension", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileRecent.put("categoryId", TableInfo.Column("categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProfileRecent.put("lastOpenedAt", TableInfo.Column("lastOpenedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProfileRecent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfileRecent: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProfileRecent.add(TableInfo.Index("index_profile_recent_profileId", false, listOf("profileId"), listOf("ASC")))
        _indicesProfileRecent.add(TableInfo.Index("index_profile_recent_lastOpenedAt", false, listOf("lastOpenedAt"), listOf("ASC")))
        val _infoProfileRecent: TableInfo = TableInfo("profile_recent", _columnsProfileRecent, _foreignKeysProfileRecent, _indicesProfileRecent)
        val _existingProfileRecent: TableInfo = TableInfo.read(connection, "profile_recent")
        if (!_infoProfileRecent.equals(_existingProfileRecent)) {
          return RoomOpenDelegate.ValidationResult(false, "profile_recent(com.sybevel.tv.data.local.ProfileRecentEntity).\n"
                  + " Expected:\n" + _infoProfileRecent + "\n"
                  + " Found:\n" + _existingProfileRecent)
        }
        // program_reminders: single key column id, with every column NOT NULL and two
        // single-column indexes.
        val _columnsProgramReminders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProgramReminders.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgramReminders.put("profileId", TableInfo.Column("profileId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgramReminders.put("channelId", TableInfo.Column("channelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgramReminders.put("programId", TableInfo.Column("programId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgramReminders.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgramReminders.put("startsAtMillis", TableInfo.Column("startsAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProgramReminders.put("createdAtMillis", TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProgramReminders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProgramReminders: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesProgramReminders.add(TableInfo.Index("index_program_reminders_profileId", false, listOf("profileId"), listOf("ASC")))
        _indicesProgramReminders.add(TableInfo.Index("index_program_reminders_startsAtMillis", false, listOf("startsAtMillis"),
            listOf("ASC")))
        val _infoProgramReminders: TableInfo = TableInfo("program_reminders", _columnsProgramReminders, _foreignKeysProgramReminders,
            _indicesProgramReminders)
        val _existingProgramReminders: TableInfo = TableInfo.read(connection, "program_reminders")
        if (!_infoProgramReminders.equals(_existingProgramReminders)) {
          return RoomOpenDelegate.ValidationResult(false, "program_reminders(com.sybevel.tv.data.local.ProgramReminderEntity).\n"
                  + " Expected:\n" + _infoProgramReminders + "\n"
                  + " Found:\n" + _existingProgramReminders)
        }
        // channel_classifications: categoryId is the only key column, with three required value
        // columns and no indexes.
        val _columnsChannelClassifications: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsChannelClassifications.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChannelClassifications.put("classification", TableInfo.Column("classification", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChannelClassifications.put("userOverride", TableInfo.Column("userOverride", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChannelClassifications.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChannelClassifications: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChannelClassifications: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChannelClassifications: TableInfo = TableInfo("channel_classifications", _columnsChannelClassifications,
            _foreignKeysChannelClassifications, _indicesChannelClassifications)
        val _existingChannelClassifications: TableInfo = TableInfo.read(connection, "channel_classifications")
        if (!_infoChannelClassifications.equals(_existingChannelClassifications)) {
          return RoomOpenDelegate.ValidationResult(false, "channel_classifications(com.sybevel.tv.data.local.ChannelClassificationEntity).\n"
                  + " Expected:\n" + _infoChannelClassifications + "\n"
                  + " Found:\n" + _existingChannelClassifications)
        }
        // module_preferences: a two-column key, profileId at 1 and module at 2.
        val _columnsModulePreferences: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsModulePreferences.put("profileId", TableInfo.Column("profileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModulePreferences.put("module", TableInfo.Column("module", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModulePreferences.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModulePreferences.put("displayOrder", TableInfo.Column("displayOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModulePreferences.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysModulePreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesModulePreferences: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoModulePreferences: TableInfo = TableInfo("module_preferences", _columnsModulePreferences, _foreignKeysModulePreferences,
            _indicesModulePreferences)
        val _existingModulePreferences: TableInfo = TableInfo.read(connection, "module_preferences")
        if (!_infoModulePreferences.equals(_existingModulePreferences)) {
          return RoomOpenDelegate.ValidationResult(false, "module_preferences(com.sybevel.tv.data.local.ModulePreferenceEntity).\n"
                  + " Expected:\n" + _infoModulePreferences + "\n"
                  + " Found:\n" + _existingModulePreferences)
        }
        // sync_outbox: id is expected as INTEGER and key column 1. The Column arguments carry no
        // AUTOINCREMENT flag, so the comparison covers only name, type, nullability and key
        // position.
        val _columnsSyncOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSyncOutbox.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("profileId", TableInfo.Column("profileId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("entityKey", TableInfo.Column("entityKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("operation", TableInfo.Column("operation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("payload", TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("createdAtMillis", TableInfo.Column("createdAtMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("attemptCount", TableInfo.Column("attemptCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesSyncOutbox.add(TableInfo.Index("index_sync_outbox_createdAtMillis", false, listOf("createdAtMillis"), listOf("ASC")))
        val _infoSyncOutbox: TableInfo = TableInfo("sync_outbox", _columnsSyncOutbox, _foreignKeysSyncOutbox, _indicesSyncOutbox)
        val _existingSyncOutbox: TableInfo = TableInfo.read(connection, "sync_outbox")
        if (!_infoSyncOutbox.equals(_existingSyncOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, "sync_outbox(com.sybevel.tv.data.local.SyncOutboxEntity).\n"
                  + " Expected:\n" + _infoSyncOutbox + "\n"
                  + " Found:\n" + _existingSyncOutbox)
        }
        // device_registration: householdId and deviceCode are expected nullable, and there are no
        // indexes.
        val _columnsDeviceRegistration: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDeviceRegistration.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceRegistration.put("householdId", TableInfo.Column("householdId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceRegistration.put("deviceCode", TableInfo.Column("deviceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceRegistration.put("authorized", TableInfo.Column("authorized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDeviceRegistration.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDeviceRegistration: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDeviceRegistration: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDeviceRegistration: TableInfo = TableInfo("device_registration", _columnsDeviceRegistration, _foreignKeysDeviceRegistration,
            _indicesDeviceRegistration)
        val _existingDeviceRegistration: TableInfo = TableInfo.read(connection, "device_registration")
        if (!_infoDeviceRegistration.equals(_existingDeviceRegistration)) {
          return RoomOpenDelegate.ValidationResult(false, "device_registration(com.sybevel.tv.data.local.DeviceRegistrationEntity).\n"
                  + " Expected:\n" + _infoDeviceRegistration + "\n"
                  + " Found:\n" + _existingDeviceRegistration)
        }
        // provider_settings: three required columns, with key as the only key column.
        val _columnsProviderSettings: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProviderSettings.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProviderSettings.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProviderSettings.put("updatedAtMillis", TableInfo.Column("updatedAtMillis", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProviderSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProviderSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProviderSettings: TableInfo = TableInfo("provider_settings", _columnsProviderSettings, _foreignKeysProviderSettings,
            _indicesProviderSettings)
        val _existingProviderSettings: TableInfo = TableInfo.read(connection, "provider_settings")
        if (!_infoProviderSettings.equals(_existingProviderSettings)) {
          return RoomOpenDelegate.ValidationResult(false, "provider_settings(com.sybevel.tv.data.local.ProviderSettingEntity).\n"
                  + " Expected:\n" + _infoProviderSettings + "\n"
                  + " Found:\n" + _existingProviderSettings)
        }
        // Reached only after all 21 tables matched, so the open can proceed to onOpen.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate is handed back to Room, which drives the create, migrate, validate and open
    // steps.
    return _openDelegate
  }

  /**
   * Tells Room which tables to watch for writes. A table left out of this list would never notify
   * observers of its changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // No shadow-table mappings, since none of the tables is a full-text table.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // No database views are declared, so no view depends on these tables.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Lists the 21 tables that createAllTables creates, leaving out room_master_table.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "channels", "programs", "movies", "series", "categories",
        "episodes", "sync_state", "recent_activity", "ui_preferences", "favorites", "progress", "viewer_profiles", "profile_favorites",
        "profile_progress", "profile_recent", "program_reminders", "channel_classifications", "module_preferences", "sync_outbox",
        "device_registration", "provider_settings")
  }

  /**
   * Deletes every row from the 21 tables while keeping their definitions and indexes. The false
   * first argument matches the empty foreign-key sets expected in validation.
   */
  public override fun clearAllTables() {
    super.performClear(false, "channels", "programs", "movies", "series", "categories", "episodes", "sync_state", "recent_activity",
        "ui_preferences", "favorites", "progress", "viewer_profiles", "profile_favorites", "profile_progress", "profile_recent",
        "program_reminders", "channel_classifications", "module_preferences", "sync_outbox", "device_registration", "provider_settings")
  }

  /**
   * Maps AppDao to the converter classes its implementation reports as required. Room uses this
   * map to check that matching converter instances were supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AppDao::class, AppDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes are required.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migration is offered for any version step.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Every call returns the same AppDao_Impl held by the lazy field, which is built on first use.
   */
  public override fun dao(): AppDao = _appDao.value
}
