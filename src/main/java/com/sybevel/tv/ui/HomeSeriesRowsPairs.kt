/*
 * Supplies the value array that the series-row combine fills, one slot per input flow.
 */
package com.sybevel.tv.ui

import kotlinx.coroutines.flow.Flow

public class HomeSeriesRowsPairs(
  private val flowArray: Array<Flow<Pair<String, List<com.sybevel.tv.domain.Series>>>>,
) : Function0<Array<Pair<String, List<com.sybevel.tv.domain.Series>>?>> {
  /**
   * Each call returns a new all-null array of flowArray.size; each slot holds the latest pair from
   * the flow at the same index.
   */
  public override operator fun invoke(): Array<Pair<String, List<com.sybevel.tv.domain.Series>>?> =
      arrayOfNulls(flowArray.size)
}
