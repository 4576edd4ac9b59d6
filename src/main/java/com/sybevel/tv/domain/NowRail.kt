/*
 * Names the seven rails that a NowItem's rail field can take.
 */
package com.sybevel.tv.domain

enum class NowRail {
    CONTINUE_WATCHING,
    ON_FAVORITE_CHANNELS,
    LIVE_SPORTS,
    RECENT_CHANNELS,
    SUGGESTED_MOVIES,
    SUGGESTED_SERIES,
    UPCOMING_REMINDERS,
}
