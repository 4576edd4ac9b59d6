package com.sybevel.tv.domain

/**
 * A provider category; the same id can exist once per contentType.
 */
data class Category(
    val id: String,
    val name: String,
    val contentType: ContentType,
)
