/*
 * Reads a movie's poster URL, which may be null, as a function value.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.Movie

private val moviePosterUrlSelector: (Movie) -> String? = Movie::posterUrl
