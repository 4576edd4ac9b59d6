package com.sybevel.tv.ui

/**
 * Both arguments go to updateGuideChannels untouched, including an empty channel list.
 */
internal class UpdateGuideChannels_4_3(
    private val receiver: AppViewModel
) : (List<String>, Boolean) -> Unit {
    override fun invoke(channels: List<String>, enabled: Boolean) {
        receiver.updateGuideChannels(channels, enabled)
    }
}
