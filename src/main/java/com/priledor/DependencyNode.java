/*
 * Tracks whether a node is resolved and which nodes depend on it. resolve marks this node and then
 * calls onDependencyResolved on each direct dependent. onDependencyResolved is an empty hook here
 * that subclasses may override. invalidate and invalidateAll walk the whole dependent graph
 * recursively.
 */
package com.priledor;

import android.support.constraint.solver.widgets.ResolutionAnchor;

import java.util.HashSet;
import java.util.Iterator;

public class DependencyNode {
  public static final int REMOVED = 2;

  public static final int RESOLVED = 1;
  public static final int UNRESOLVED = 0;

  /**
   * A HashSet keeps each dependent once, so adding the same node twice still gets it only one
   * notification per resolve.
   */
  public HashSet<DependencyNode> dependents = new HashSet<DependencyNode>(2);
  public int state = 0;

  public void addDependent(DependencyNode dependent) {
    this.dependents.add(dependent);
  }

  public void resolve() {
    // The state is set before dependents are told, so a dependent that checks isResolved on this
    // node already sees it resolved.
    this.state = RESOLVED;
    Iterator<DependencyNode> iterator = this.dependents.iterator();
    while(iterator.hasNext()) {
      iterator.next().onDependencyResolved();
    }
  }

  public void invalidate() {
    this.state = UNRESOLVED;
    Iterator<DependencyNode> iterator = this.dependents.iterator();
    while(iterator.hasNext()) {
      iterator.next().invalidate();
    }
  }

  /**
   * Only ResolutionAnchor instances reset their own state, but every dependent is still visited.
   */
  public void invalidateAll() {
    if((((Object) this) instanceof ResolutionAnchor)) {
      this.state = UNRESOLVED;
    }

    Iterator<DependencyNode> iterator = this.dependents.iterator();
    while(iterator.hasNext()) {
      iterator.next().invalidateAll();
    }
  }

  public boolean isResolved() {
    return this.state == RESOLVED;
  }

  public void clearDependents() {
    // Clearing dependents also drops this node back to unresolved.
    this.state = UNRESOLVED;
    this.dependents.clear();
  }

  public void onValueChanged(ValueNode firstValue) {
  }

  public void onDependencyResolved() {
  }
}
