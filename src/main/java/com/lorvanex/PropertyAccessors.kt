/*
 * Private inline extensions that read or write a property reference, forwarding to its get or set
 * and ignoring the property argument; the zero-receiver forms also ignore thisRef, while the
 * one-receiver forms pass it on as the receiver.
 */
@file:JvmName("PropertyAccessors")

package com.lorvanex

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1

@SinceKotlin("1.4")
private inline fun <V> KProperty0<V>.getLazyValue(thisRef: Any?, property: KProperty<*>): V = get()

@SinceKotlin("1.4")
private inline fun <T, V> KProperty1<T, V>.getValueWithArg(thisRef: T, property: KProperty<*>): V = get(thisRef)

@SinceKotlin("1.4")
private inline fun <V> KMutableProperty0<V>.setValueNoArg(thisRef: Any?, property: KProperty<*>, value: V): Unit { set(value) }

@SinceKotlin("1.4")
private inline fun <T, V> KMutableProperty1<T, V>.setValueWithArg(thisRef: T, property: KProperty<*>, value: V): Unit { set(thisRef, value) }
