package com.control;

/**
 * The type of every observer that MessageManager notifies; each MessageID names its subtype.
 */
public interface BaseControl {
}
