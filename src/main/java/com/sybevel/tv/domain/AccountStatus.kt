/*
 * Holds an account's username, active flag, optional expiry time and connection limit.
 */
package com.sybevel.tv.domain

data class AccountStatus(
    val username: String,
    val active: Boolean,
    val expiresAtEpochSeconds: Long?,
    val maxConnections: Int?,
)
