/*
 * Exposes the view model's search as a callback taking a single string argument.
 */
package com.sybevel.tv.ui

private fun searchHandler(viewModel: AppViewModel): (String) -> Unit = viewModel::search
