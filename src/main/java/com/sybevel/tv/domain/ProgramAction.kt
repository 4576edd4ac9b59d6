/*
 * Four actions offered for a program; declaration order sets each ordinal.
 */
package com.sybevel.tv.domain

enum class ProgramAction {
    PLAY,
    REMIND,
    FAVORITE,
    RESTART,
}
