/*
 * Names five menu modes, from favorites through search and category.
 */
package com.sybevel.tv.ui

internal enum class MenuMode { FAVORITES, TRENDING, ALL, SEARCH, CATEGORY }
