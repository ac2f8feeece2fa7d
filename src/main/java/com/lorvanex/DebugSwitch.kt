/*
 * Holds a debug flag fixed at false and an empty static function.
 */
package com.lorvanex

@PublishedApi
internal object DebugSwitch {
  @JvmField
  val ENABLED: Boolean = false

  @PublishedApi
  @JvmStatic
  internal fun noop() {}
}
