/*
 * Captures an AppViewModel and turns its toggleReminder into a two-argument callback, passing
 * channel and program through as given.
 */
package com.sybevel.tv.ui

internal class ToggleSportsReminder(
    private val receiver: AppViewModel
) : (com.sybevel.tv.domain.Channel, com.sybevel.tv.domain.Program) -> Unit {
    override fun invoke(channel: com.sybevel.tv.domain.Channel, program: com.sybevel.tv.domain.Program) {
        receiver.toggleReminder(channel, program)
    }
}
