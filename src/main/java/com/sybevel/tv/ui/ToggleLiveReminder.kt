/*
 * Binds an AppViewModel so a (Channel, Program) callback forwards both arguments unchanged to its
 * toggleReminder.
 */
package com.sybevel.tv.ui

internal class ToggleLiveReminder(
    private val receiver: AppViewModel
) : (com.sybevel.tv.domain.Channel, com.sybevel.tv.domain.Program) -> Unit {
    override fun invoke(channel: com.sybevel.tv.domain.Channel, program: com.sybevel.tv.domain.Program) {
        receiver.toggleReminder(channel, program)
    }
}
