package com.sybevel.tv.ui

/**
 * Forwards the channel list and flag unchanged; an empty list is passed through as is.
 */
internal class UpdateGuideChannels_3_3(
    private val receiver: AppViewModel
) : (List<String>, Boolean) -> Unit {
    override fun invoke(channels: List<String>, enabled: Boolean) {
        receiver.updateGuideChannels(channels, enabled)
    }
}
