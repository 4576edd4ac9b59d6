/*
 * Reads a series' poster URL, which may be null, as a function value.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.Series

private val seriesPosterUrlSelector: (Series) -> String? = Series::posterUrl
