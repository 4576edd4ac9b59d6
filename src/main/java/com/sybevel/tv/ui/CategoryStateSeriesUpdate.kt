package com.sybevel.tv.ui

internal class CategoryStateSeriesUpdate : suspend (com.sybevel.tv.ui.AppViewModel.CategoryState, String) -> com.sybevel.tv.ui.AppViewModel.CategoryState {
  /**
   * Returns a copy with only seriesId replaced; p1 stays unchanged.
   */
  override suspend fun invoke(p1: com.sybevel.tv.ui.AppViewModel.CategoryState, p2: String): com.sybevel.tv.ui.AppViewModel.CategoryState =
      p1.copy(selectedSeries = p2)
}
