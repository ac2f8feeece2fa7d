/*
 * Integer constants numbering the four corners clockwise from top-left, 0 through 3, kept only in
 * source.
 */
package com.app.roundcorner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CornerPosition {
  int TOP_LEFT = 0;
  int TOP_RIGHT = 1;
  int BOTTOM_RIGHT = 2;
  int BOTTOM_LEFT = 3;

}
