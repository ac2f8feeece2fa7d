/*
 * Infix pair builder, plus conversion of same-typed pairs and triples to lists.
 */
@file:JvmName("TupleLists")

package com.lorvanex

infix fun <A, B> A.pairTo(to: B): Pair<A, B> = Pair(this, to)

fun <T> Pair<T, T>.asIterable(): List<T> = listOf(first, second)

fun <T> Triple<T, T, T>.asIterable(): List<T> = listOf(first, second, third)
