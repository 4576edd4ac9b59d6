package com.sybevel.tv.ui

internal class CategoryStateSeriesUpdate : suspend (com.sybevel.tv.ui.AppViewModel.CategoryState, String) -> com.sybevel.tv.ui.AppViewModel.CategoryState {
  /**
   * Returns a copy with only seriesId replaced; state stays unchanged.
   */
  override suspend fun invoke(state: com.sybevel.tv.ui.AppViewModel.CategoryState, selectedSeries: String): com.sybevel.tv.ui.AppViewModel.CategoryState =
      state.copy(selectedSeries = selectedSeries)
}
