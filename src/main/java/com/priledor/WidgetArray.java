/*
 * Collects widgets in a growable array. reset only zeroes the count, so old references stay in
 * their slots until they are overwritten.
 */
package com.priledor;

import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.Arrays;

public class WidgetArray extends ConstraintWidget {
  public int widgetCount = 0;
  public ConstraintWidget[] widgets = new ConstraintWidget[4];

  public void add(ConstraintWidget widget) {
    if (this.widgetCount + 1 > this.widgets.length) {
      // Capacity doubles when the array is full: 4, then 8, then 16.
      this.widgets = Arrays.copyOf(this.widgets, this.widgets.length * 2);
    }
    this.widgets[this.widgetCount] = widget;
    this.widgetCount += 1;
  }

  public void reset() {
    this.widgetCount = 0;
  }
}
