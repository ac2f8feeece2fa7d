/*
 * Holds an integer box as left, top, width and height, with tests for containment, center, growth
 * and overlap.
 */
package com.priledor;

public class Rectangle {
  public int left;
  public int top;
  public int width;
  public int height;

  public boolean contains(int x, int y) {
    // Right and bottom edges are exclusive: left 0 with width 10 contains x 0 through 9 but not
    // 10.
    return (x >= this.left) && (x < this.left + this.width) && (y >= this.top) && (y < this.top + this.height);
  }

  public int getCenterX() {
    // Integer division truncates the half width: left 0 with width 5 gives center 2.
    return this.left + this.width / 2;
  }

  public int getCenterY() {
    return this.top + this.height / 2;
  }

  /**
   * Grows by dw on each side, so width gains 2*dw; negative values shrink the box.
   */
  public void inflate(int dw, int dh) {
    this.left = this.left - dw;
    this.top = this.top - dh;
    this.width += dw * 2;
    this.height += dh * 2;
  }

  // True when the two rectangles overlap in at least one point.
  public boolean intersects(Rectangle rect) {
    return (this.left < rect.left + rect.width) && (rect.left < this.left + this.width) && (this.top < rect.top + rect.height) && (rect.top < this.top + this.height);
  }

  public void set(int left, int top, int width, int height) {
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }
}
