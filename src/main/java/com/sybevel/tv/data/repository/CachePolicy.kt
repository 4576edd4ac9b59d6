/*
 * Sets a fixed cache lifetime for each kind of data, from a fifteen-minute guide to a one-day
 * detail.
 */
package com.sybevel.tv.data.repository

// Cache lifetimes, in milliseconds.
object CachePolicy {
    /**
     * 360 × 60 × 1000 = 21,600,000 ms, which is six hours.
     */
    const val CATALOG_TTL = 360 * 60 * 1000L
    const val ACCOUNT_TTL = 360 * 60 * 1000L
    const val GUIDE_TTL = 15 * 60 * 1000L
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    const val DETAIL_TTL = 24 * 60 * 60 * 1000L
    const val CATEGORY_TTL = 24 * 60 * 60 * 1000L
}
