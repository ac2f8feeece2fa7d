/*
 * Holds an expression string with imports; the empty target list allows it only as an annotation
 * argument.
 */
package com.lorvanex

@Target()
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
public annotation class ImportedExpression(val expression: String, vararg val imports: String)
