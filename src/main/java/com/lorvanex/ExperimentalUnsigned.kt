/*
 * Source-only marker for type usages, dropped when the code is compiled.
 */
package com.lorvanex

@MustBeDocumented
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
public annotation class ExperimentalUnsigned
