/*
 * Holds five separate lists, one for each kind of content, so they can be passed around or
 * returned together as a single value.
 */
package com.sybevel.tv.data.repository

import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.Episode
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.Series

data class SearchBundle(
    val channels: List<Channel>,
    val movies: List<Movie>,
    val series: List<Series>,
    val programs: List<Program>,
    val episodes: List<Episode>,
)
