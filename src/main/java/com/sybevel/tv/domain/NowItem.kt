/*
 * One entry of a NowRail, pointing to content by type and id.
 */
package com.sybevel.tv.domain

data class NowItem(
    val rail: NowRail,
    val contentType: ContentType,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val subtitle: String? = null,
)
