/*
 * Moshi model of account user info; every field defaults to null, and two snake_case keys map to
 * renamed properties.
 */
package com.sybevel.tv.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class UserInfoDto(
    val username: String? = null,
    val status: String? = null,
    @Json(name = "exp_date") val expirationDate: String? = null,
    @Json(name = "max_connections") val maxConnections: String? = null,
    val auth: Int? = null,
)
