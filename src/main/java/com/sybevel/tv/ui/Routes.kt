/*
 * Holds the fixed navigation route strings; the pattern constants carry placeholders that the
 * builder functions below fill in with a concrete content type or id.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.ContentType

object Routes {
    /**
     * HOME and NOW share the value "now", so both name the same route.
     */
    const val HOME = "now"
    const val PROFILES = "profiles"
    const val NOW = "now"
    const val LIVE = "live"
    const val SPORTS = "sports"
    const val MOVIES = "movies"
    const val SERIES = "series"
    const val CLASSIFICATIONS = "classifications"
    const val SEARCH = "search"
    const val SETTINGS = "settings"
    const val PLAYER = "player"
    const val CATEGORY_PATTERN = "categories/{type}"
    const val MOVIE_PATTERN = "movie/{id}"
    const val SERIES_PATTERN = "series/{id}"

    /**
     * Fills the {type} slot with the ContentType constant's name, matching CATEGORY_PATTERN.
     */
    fun categories(type: ContentType) = "categories/${type.name}"
    fun movie(id: String) = "movie/$id"
    fun series(id: String) = "series/$id"
}
