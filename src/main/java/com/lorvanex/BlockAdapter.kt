@file:JvmName("BlockAdapter")

package com.lorvanex

import kotlin.coroutines.Continuation

/**
 * Exposes a suspend block as a plain function taking a continuation.
 */
@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
@SinceKotlin("1.2")
private inline fun <R> adaptBlock(noinline block: suspend () -> R): (Continuation<R>) -> Any? =
  block as (Continuation<R>) -> Any?
