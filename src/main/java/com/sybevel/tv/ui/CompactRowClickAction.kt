/*
 * Binds one item to a click handler, so calling it runs onClick(item).
 */
package com.sybevel.tv.ui

private class CompactRowClickAction(
    private val onClick: (Any) -> Unit,
    private val item: Any
) : () -> Unit {
    override fun invoke() = onClick(item)
}
