// combineInternal is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sybevel.tv.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

/**
 * Merges one flow per series category into a single flow of maps, each map going from a row title
 * to that category's series.
 */
public class HomeSeriesRowsCombined(
  private val flowArray: Array<Flow<Pair<String, List<com.sybevel.tv.domain.Series>>>>,
) : Flow<Map<String, List<com.sybevel.tv.domain.Series>>> {
  public override suspend fun collect(collector: FlowCollector<Map<String, List<com.sybevel.tv.domain.Series>>>) {
    // Each collect builds new helpers; combineInternal emits once every flow has produced a value,
    // then again on each later update, passing the latest values in flowArray order.
    collector.combineInternal(flowArray, HomeSeriesRowsPairs(flowArray), HomeSeriesRowsTransform())
  }
}
