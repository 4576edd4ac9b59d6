/*
 * Exposes the view model's household enrollment request as a no-argument callback bound to it.
 */
package com.sybevel.tv.ui

private fun householdEnrollmentRequest(viewModel: AppViewModel): () -> Unit =
    viewModel::requestHouseholdEnrollment
