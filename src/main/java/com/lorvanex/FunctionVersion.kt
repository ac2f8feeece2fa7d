/*
 * Marker for functions, kept in class files but invisible to reflection.
 */
package com.lorvanex

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
@kotlin.experimental.ExperimentalTypeInference
@SinceKotlin("1.4")
public annotation class FunctionVersion
