/*
 * Turns a per-category key function into an index-based key lookup over a fixed list.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

private class CategorySettingsKeyLookup(
    private val key: (CategoryEntity) -> Any,
    private val items: List<CategoryEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
