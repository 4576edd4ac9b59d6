/*
 * Wraps a per-category content-type function as an index-based lookup over a fixed category list.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.data.local.CategoryEntity

private class CategorySettingsContentTypeLookup(
    private val contentType: (CategoryEntity?) -> Any?,
    private val items: List<CategoryEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
