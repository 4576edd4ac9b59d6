/*
 * Records content a profile saved, with its title, image and time added.
 */
package com.sybevel.tv.domain

data class Favorite(
    val profileId: String,
    val content: ContentReference,
    val title: String,
    val imageUrl: String?,
    val addedAtMillis: Long,
)
