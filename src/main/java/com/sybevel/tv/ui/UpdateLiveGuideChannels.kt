package com.sybevel.tv.ui

/**
 * Forwards the channel ids and force flag unchanged; an empty list is passed through as is.
 */
internal class UpdateLiveGuideChannels(
    private val receiver: AppViewModel
) : (List<String>, Boolean) -> Unit {
    override fun invoke(channelIds: List<String>, force: Boolean) {
        receiver.updateGuideChannels(channelIds, force)
    }
}
