/*
 * Declares an empty top-level function that does nothing when called.
 */
@file:JvmName("NoopHolder")

package com.lorvanex

@SinceKotlin("1.4")
fun noop() {
}
