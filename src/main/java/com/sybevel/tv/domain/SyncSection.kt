/*
 * Units of data sync; each SyncStatus records the state of one section.
 */
package com.sybevel.tv.domain

enum class SyncSection {
    ACCOUNT,
    CATEGORIES_LIVE,
    CATEGORIES_MOVIE,
    CATEGORIES_SERIES,
    CATALOG_LIVE,
    CATALOG_MOVIE,
    CATALOG_SERIES,
    GUIDE
}
