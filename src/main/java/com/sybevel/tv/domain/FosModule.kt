/*
 * Lists the app's modules, which ModuleConfig can enable and order.
 */
package com.sybevel.tv.domain

enum class FosModule {
    NOW,
    LIVE,
    SPORTS,
    MOVIES,
    SERIES,
    SEARCH,
}
