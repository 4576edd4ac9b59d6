package com.sybevel.tv.ui

/**
 * Both arguments go to updateGuideChannels untouched, including an empty id list.
 */
internal class UpdateSportsGuideChannels(
    private val receiver: AppViewModel
) : (List<String>, Boolean) -> Unit {
    override fun invoke(channelIds: List<String>, force: Boolean) {
        receiver.updateGuideChannels(channelIds, force)
    }
}
