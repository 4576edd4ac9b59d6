/*
 * Converts the latest (category name, series) pairs into one map keyed by a prefixed row title and
 * emits it.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.flow.FlowCollector

public class HomeSeriesRowsTransform : suspend (FlowCollector<Map<String,
    List<com.sybevel.tv.domain.Series>>>, Array<Pair<String, List<com.sybevel.tv.domain.Series>>>) -> Unit {
  public override suspend operator fun invoke(collector: FlowCollector<Map<String,
      List<com.sybevel.tv.domain.Series>>>, rows: Array<Pair<String, List<com.sybevel.tv.domain.Series>>>) {
    // toMap keeps rows in array order, and if two categories share a name, the later row replaces
    // the earlier one; for example, the name "Kids" becomes the key "Series - Kids".
    collector.emit(rows.map({ "Series - ".plus(it.first) to it.second }).toMap())
  }
}
