/*
 * Enumerates the content kinds: live, movie, series and episode.
 */
package com.sybevel.tv.domain

enum class ContentType { LIVE, MOVIE, SERIES, EPISODE }
