/*
 * Maps a list index to its item's key through the given function.
 */
package com.sybevel.tv.ui

private class CompactRowKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
