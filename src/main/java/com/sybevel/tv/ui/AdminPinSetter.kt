/*
 * Exposes the view model's admin PIN setter as a two-argument callback, bound to that model.
 */
package com.sybevel.tv.ui

private fun adminPinSetter(viewModel: AppViewModel): (String, (Boolean) -> Unit) -> Unit =
    viewModel::setAdminPin
