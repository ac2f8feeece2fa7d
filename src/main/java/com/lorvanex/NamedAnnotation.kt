/*
 * Documented type annotation carrying a name, kept at runtime by default.
 */
package com.lorvanex

@MustBeDocumented
@Target(AnnotationTarget.TYPE)
@SinceKotlin("1.1")
public annotation class NamedAnnotation(public val name: String)
