/*
 * Lists the classes a channel can be given, including hidden.
 */
package com.sybevel.tv.domain

enum class ChannelClassification { GENERAL, SPORTS, BOTH, HIDDEN }
