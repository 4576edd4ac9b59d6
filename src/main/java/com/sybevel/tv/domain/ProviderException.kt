/*
 * Lets a ProviderError be thrown; its message is the reason's toString.
 */
package com.sybevel.tv.domain

class ProviderException(
    val reason: ProviderError,
    cause: Throwable? = null
) : Exception(reason.toString(), cause)
