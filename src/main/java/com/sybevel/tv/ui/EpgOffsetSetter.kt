/*
 * Exposes the view model's EPG offset setter as a callback taking an Int.
 */
package com.sybevel.tv.ui

private fun epgOffsetSetter(viewModel: AppViewModel): (Int) -> Unit = viewModel::setEpgOffset
