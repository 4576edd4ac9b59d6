/*
 * Phases a sync moves through; SyncStatus starts each section at IDLE.
 */
package com.sybevel.tv.domain

enum class SyncPhase { IDLE, REFRESHING, READY, FAILED }
