/*
 * Exposes the view model's classification setter as a callback taking a string and classification.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.domain.ChannelClassification

private fun channelClassificationSetter(viewModel: AppViewModel): (String, ChannelClassification) -> Unit =
    viewModel::setChannelClassification
