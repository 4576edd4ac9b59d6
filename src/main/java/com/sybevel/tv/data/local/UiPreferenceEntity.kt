package com.sybevel.tv.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each key holds a single row; an unset preference has no row.
 */
@Entity(tableName = "ui_preferences")
data class UiPreferenceEntity(
    @PrimaryKey val key: String,
    val value: String
)
