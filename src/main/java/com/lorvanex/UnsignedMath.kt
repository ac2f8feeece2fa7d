/*
 * Implements unsigned 32- and 64-bit arithmetic on signed primitives: comparison flips the sign
 * bit, division either widens to Long or halves the dividend, and Double conversions split off the
 * top bits and saturate at the type bounds.
 */
@file:JvmName("UnsignedMath")

package com.lorvanex

@PublishedApi
internal fun doubleToUInt(value: Double): UInt = when {
  // NaN and values at or below zero give 0u; values at or above 2^32-1 give UInt.MAX_VALUE.
  value.isNaN() || value <= uIntToDouble(0u) -> UInt.MIN_VALUE
  value >= uIntToDouble(UInt.MAX_VALUE) -> UInt.MAX_VALUE
  value <= Int.MAX_VALUE.toDouble() -> value.toInt().toUInt()
  else -> (value - Int.MAX_VALUE.toDouble()).toInt().toUInt() + Int.MAX_VALUE.toUInt()
}

@PublishedApi
internal fun doubleToULong(value: Double): ULong = when {
  value.isNaN() || value <= uLongToDouble(ULong.MIN_VALUE) -> ULong.MIN_VALUE
  value >= uLongToDouble(ULong.MAX_VALUE) -> ULong.MAX_VALUE
  value < Long.MAX_VALUE.toDouble() -> value.toLong().toULong()
  else -> (value - Long.MAX_VALUE.toDouble()).toLong().toULong() + Long.MIN_VALUE.toULong()
}

/**
 * XOR with Int.MIN_VALUE maps 0u to the lowest Int and UInt.MAX_VALUE to the highest, so signed
 * order matches unsigned order.
 */
@PublishedApi
internal fun compareUInt(a: UInt, b: UInt) = (a.toInt() xor Int.MIN_VALUE).compareTo(b.toInt() xor Int.MIN_VALUE)

@PublishedApi
internal fun divideUInt(a: UInt, b: UInt): UInt {
  // Masking drops sign extension, so 4294967295u stays 4294967295L rather than -1.
  val aSigned = a.toLong() and 0xFFFFFFFF
  val bSigned = b.toLong() and 0xFFFFFFFF
  return (aSigned / bSigned).toInt().toUInt()
}

@PublishedApi
internal fun remainderUInt(a: UInt, b: UInt): UInt {
  val aSigned = a.toLong() and 0xFFFFFFFF
  val bSigned = b.toLong() and 0xFFFFFFFF
  return (aSigned % bSigned).toInt().toUInt()
}

@PublishedApi
internal fun uIntToDouble(value: UInt): Double {
  val low = value.toInt() and Int.MAX_VALUE
  // The top bit becomes 2^30 here, and doubling restores 2^31 without passing through a negative
  // Int.
  val high = (value shr 31 shl 30).toInt()
  return low + high * 2.0
}

@PublishedApi
internal fun compareULong(a: ULong, b: ULong) = (a.toLong() xor Long.MIN_VALUE).compareTo(b.toLong() xor Long.MIN_VALUE)

@PublishedApi
internal fun divideULong(a: ULong, b: ULong): ULong {
  // A divisor with its top bit set is at least 2^63, so the quotient can only be 0 or 1.
  if (b.toLong() < 0L) {
    return if (compareULong(a, b) < 0) 0uL else 1uL
  }
  if (a.toLong() >= 0L) {
    return (a.toLong() / b.toLong()).toULong()
  }
  // The dividend has its top bit set: halve it to divide as signed,
  // then the doubled quotient is short by at most one.
  val q = ((a.toLong() ushr 1) / b.toLong()) shl 1
  return (q + if (compareULong((a.toLong() - q * b.toLong()).toULong(), b) < 0) 0 else 1).toULong()
}

@PublishedApi
internal fun remainderULong(a: ULong, b: ULong): ULong {
  if (b.toLong() < 0L) {
    return if (compareULong(a, b) >= 0) {
      a - b
    } else {
      a
    }
  }
  if (a.toLong() >= 0L) {
    return (a.toLong() % b.toLong()).toULong()
  }
  // The dividend has its top bit set: halve it to divide as signed,
  // then the remainder exceeds the divisor by at most one divisor.
  val gap = a.toLong() - (((a.toLong() ushr 1) / b.toLong()) shl 1) * b.toLong()
  return (gap - if (compareULong(gap.toULong(), b) < 0) 0L else b.toLong()).toULong()
}

@PublishedApi
internal fun uLongToDouble(value: ULong): Double {
  // Shifting out 11 bits leaves at most 53, which a Double holds exactly; the low 11 bits are
  // added back after scaling by 2048.
  val lowLess11 = (value.toLong() ushr 11).toDouble()
  return (lowLess11 * 2048.0) + (value.toLong() and 0x7FFL).toDouble()
}

fun ulongToString(value: ULong): String = ulongToStringWithRadix(value, 10)

fun ulongToStringWithRadix(value: ULong, radix: Int): String {
  val isNegative = value.toLong() < 0L
  if (!isNegative) {
    return value.toLong().toString(radix)
  }
  // Halve the value to divide as signed, then correct the last digit
  val quotient = ((value.toLong() ushr 1) / radix) shl 1
  var rem = value.toLong() - quotient * radix
  var q = quotient
  // For ULong.MAX_VALUE in radix 10, rem is 15 here, so it becomes 5 and q ends in 1.
  if (rem >= radix) {
    rem -= radix
    q++
  }

  return q.toString(radix) + rem.toString(radix)
}
