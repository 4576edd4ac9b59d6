/*
 * Groups the server address and login pair into one value.
 */
package com.sybevel.tv.domain

data class ProviderCredentials(
    val serverUrl: String,
    val username: String,
    val password: String
)
