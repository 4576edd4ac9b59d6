/*
 * Exposes the view model's module setter as a callback taking a module and flag.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.FosModule

private fun moduleSetter(viewModel: AppViewModel): (FosModule, Boolean) -> Unit = viewModel::setModule
