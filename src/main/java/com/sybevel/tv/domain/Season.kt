/*
 * A numbered and named season holding its episodes in list order.
 */
package com.sybevel.tv.domain

data class Season(
    val number: Int,
    val name: String,
    val episodes: List<Episode>
)
