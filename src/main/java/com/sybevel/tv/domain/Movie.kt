/*
 * Holds one movie's catalog fields; only streamExtension has a default, which is mp4.
 */
package com.sybevel.tv.domain

data class Movie(
    val id: String,
    val categoryId: String,
    val name: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val plot: String?,
    val rating: Double?,
    val year: Int?,
    val streamExtension: String = "mp4",
)
