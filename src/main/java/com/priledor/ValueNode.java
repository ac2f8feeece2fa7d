/*
 * Adds a float value to a dependency node, and setting a new value re-resolves the node so its
 * dependents are notified.
 */
package com.priledor;

public class ValueNode extends DependencyNode {
  public float value = 0.0F;

  @Override
  public void clearDependents() {
    super.clearDependents();
    this.value = 0;
  }

  public void markRemoved() {
    this.state = 2; // Removed
  }

  public void setValue(int value) {
    if (this.state == 0 || this.value != value) {
      this.value = value;
      // A node that is already resolved invalidates its dependents first, before it resolves
      // again.
      if (this.state == 1) {
        invalidate();
      }
      resolve();
    }
  }
}
