/*
 * Passes only the series id to the model's loadSeasons.
 */
package com.sybevel.tv.ui

internal fun loadSeasonsForSeries(model: AppViewModel, series: com.sybevel.tv.domain.Series) {
    model.loadSeasons(series.id)
}
