/*
 * Immutable record of a viewer's id, name, avatar, kids flag and PIN requirement.
 */
package com.sybevel.tv.domain

data class ViewerProfile(
    val id: String,
    val name: String,
    val avatar: String,
    val isKids: Boolean,
    val requiresPin: Boolean,
)
