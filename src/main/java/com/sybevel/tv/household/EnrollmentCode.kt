/*
 * Immutable record of a device's enrollment code, token, expiry string and enrollment URL.
 */
package com.sybevel.tv.household

data class EnrollmentCode(
    val deviceId: String,
    val code: String,
    val token: String,
    val expiresAt: String,
    val enrollmentUrl: String,
)
