/*
 * Builds a ViewModelProvider.Factory that ignores the requested class and always returns whatever
 * the given lambda creates.
 */
package com.sybevel.tv.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> simpleViewModelFactory(create: () -> T): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        // The cast is unchecked under erasure, so a mismatched class request is not caught here.
        @Suppress("UNCHECKED_CAST")
        override fun <M : ViewModel> create(modelClass: Class<M>): M = create.invoke() as M
    }
