/*
 * Series catalog entry; artwork, plot and rating may be null.
 */
package com.sybevel.tv.domain

data class Series(
    val id: String,
    val categoryId: String,
    val name: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val plot: String?,
    val rating: Double?
)
