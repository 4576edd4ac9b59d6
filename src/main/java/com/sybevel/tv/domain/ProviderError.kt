/*
 * Closed set of provider failure kinds, so a when over them needs no else branch.
 */
package com.sybevel.tv.domain

sealed interface ProviderError {
    data object InvalidResponse : ProviderError
    data object NetworkUnavailable : ProviderError
    data object AuthenticationFailed : ProviderError
    data object SubscriptionExpired : ProviderError
    data object MissingCredentials : ProviderError
    /**
     * Catch-all for failures without a named kind, carrying free text.
     */
    data class Unknown(val message: String) : ProviderError
}
