/*
 * Exception carrying an integer code, with msg as its message.
 */
package app.error

class ApiException(val code: Int, private val msg: String) : Exception(msg)
