package com.sybevel.tv.ui

import com.sybevel.tv.domain.FosModule

private class HouseholdWithModulesCombiner {
    /**
     * Replaces modules entirely and keeps the rest of state.
     */
    suspend operator fun invoke(
        state: AppViewModel.HouseholdState,
        modules: List<FosModule>
    ): AppViewModel.HouseholdState = state.copy(modules = modules)
}
